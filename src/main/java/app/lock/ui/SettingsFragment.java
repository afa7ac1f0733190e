/*
 * Drives the settings page. onCreateView resolves every required view into binding or throws;
 * onViewCreated adds status-bar padding and routes each button to a SettingsClickListener mode;
 * refreshLockState repaints the lock section at creation and on every resume. startBackup queues a
 * BackupTask on the single worker thread, while importBackup does blocking stream work and reports
 * back only through mainHandler posts. binding is valid only between onCreateView and
 * onDestroyView, and the worker is shut down in onDestroy.
 */
package app.lock.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBindings;

import app.backup.BackupFormat;
import app.backup.FailedResult;
import app.backup.SuccessResult;
import app.lockout.VaultService;
import app.ui.functions.BaseFragment;
import app.util.BackupTask;
import bindings.SettingsBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.pelvoto.passwordvault.R;
import com.pelvoto.passwordvault.VaultApp;
import app.common.NullChecks;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.Pair;

/**
 * 设置页：开锁开关、修改开锁密码与恢复信息、导出、导入与关于。
 * 导出/导入在单线程执行器中进行。
 */
public final class SettingsFragment extends BaseFragment {
    public static final int DEFAULT_POSITION = 0;

    public SettingsBinding binding;
    /**
     * With one thread, queued backup and import jobs run one at a time, in the order they were
     * submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries results from the worker back to the UI thread, where toasts must be shown.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, as registerForActivityResult requires. The chosen Uri goes to UriResultCallback
     * with mode 0 here and mode 1 for import.
     */
    public final ActivityResultLauncher exportLauncher =
            registerForActivityResult(new ActivityResultContracts.CreateDocument(),
                    new UriResultCallback(this, 0));
    public final ActivityResultLauncher importLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(),
                    new UriResultCallback(this, 1));
    public String pendingPassword;
    public byte[] keyBytes;

    @Override
    public final void onResume() {
        super.onResume();
        // Re-reads the lock flag each time the page comes back into view, so changes made
        // elsewhere show up.
        refreshLockState();
    }

    @Override
    public final void onViewCreated(View view) {
        NullChecks.checkNotNull(binding);
        View toolbar = binding.toolbar;
        // The original padding is read before the listener is set, so every inset pass adds the
        // status bar height to this value rather than to an already padded one.
        int initialTop = toolbar.getPaddingTop();
        // 顶栏留出系统状态栏高度
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new InsetsPaddingListener(initialTop));
        // Asks for a fresh insets dispatch, since the toolbar may have received its insets before
        // the listener existed.
        ViewCompat.requestApplyInsets(toolbar);

        NullChecks.checkNotNull(binding);
        // Modes 0 to 6 tie the navigation icon and the six buttons to one listener class, and the
        // mode alone selects each action.
        binding.toolbar.setNavigationOnClickListener(new SettingsClickListener(this, 0));
        refreshLockState();
        NullChecks.checkNotNull(binding);
        binding.btnToggleLock.setOnClickListener(new SettingsClickListener(this, 1));
        NullChecks.checkNotNull(binding);
        binding.btnChangeLock.setOnClickListener(new SettingsClickListener(this, 2));
        NullChecks.checkNotNull(binding);
        binding.btnChangeRecovery.setOnClickListener(new SettingsClickListener(this, 3));
        NullChecks.checkNotNull(binding);
        binding.btnExport.setOnClickListener(new SettingsClickListener(this, 4));
        NullChecks.checkNotNull(binding);
        binding.btnImport.setOnClickListener(new SettingsClickListener(this, 5));
        NullChecks.checkNotNull(binding);
        binding.btnAbout.setOnClickListener(new SettingsClickListener(this, 6));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // missingId is advanced just before each lookup, so a null result throws with that view's
        // resource name. tvLockHint must also be present even though binding does not keep it.
        int missingId = R.id.btnAbout;
        MaterialButton btnAbout = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnAbout);
        if (btnAbout != null) {
            missingId = R.id.btnChangeLock;
            MaterialButton btnChangeLock = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnChangeLock);
            if (btnChangeLock != null) {
                missingId = R.id.btnChangeRecovery;
                MaterialButton btnChangeRecovery =
                        (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnChangeRecovery);
                if (btnChangeRecovery != null) {
                    missingId = R.id.btnExport;
                    MaterialButton btnExport = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnExport);
                    if (btnExport != null) {
                        missingId = R.id.btnImport;
                        MaterialButton btnImport = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnImport);
                        if (btnImport != null) {
                            missingId = R.id.btnToggleLock;
                            MaterialButton btnToggleLock =
                                    (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnToggleLock);
                            if (btnToggleLock != null) {
                                missingId = R.id.toolbar;
                                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                if (toolbar != null) {
                                    missingId = R.id.tvAbout;
                                    TextView tvAbout = (TextView) ViewBindings.findChildViewById(view, R.id.tvAbout);
                                    if (tvAbout != null) {
                                        missingId = R.id.tvLockHint;
                                        TextView tvLockHint = (TextView) ViewBindings.findChildViewById(view, R.id.tvLockHint);
                                        if (tvLockHint != null) {
                                            missingId = R.id.tvLockStatus;
                                            TextView tvLockStatus =
                                                    (TextView) ViewBindings.findChildViewById(view, R.id.tvLockStatus);
                                            if (tvLockStatus != null) {
                                                // The root of the layout must be a LinearLayout, or
                                                // this cast throws.
                                                LinearLayout root = (LinearLayout) view;
                                                binding = new SettingsBinding(root, btnAbout, btnChangeLock,
                                                        btnChangeRecovery, btnExport, btnImport, btnToggleLock,
                                                        toolbar, tvAbout, tvLockStatus);
                                                return root;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        // From here until the next onCreateView, binding is null, so anything that touches the
        // views, refreshLockState included, must run only while the view exists.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // The worker thread ends with the fragment; a task already queued still runs.
        executor.shutdown();
        super.onDestroy();
    }

    /** 提示后在后台线程用备份口令加密导出全部条目。 */
    public final void startBackup(String pass) {
        // Called from dialog click handlers on the main thread, which the direct toast needs.
        Toast.makeText(requireContext(), "正在加密备份…", Toast.LENGTH_SHORT).show();
        VaultService vault = VaultApp.instance.getVault();
        // Entries are loaded on the calling thread before the job is queued; only the BackupTask
        // itself runs on the worker.
        List entries = vault.loadEntries();
        BackupTask backupTask = new BackupTask(entries, pass, this, 5);
        executor.execute(backupTask);
    }

    /** 按开锁是否启用刷新状态文字、开关按钮文字及修改按钮的可见性。 */
    public final void refreshLockState() {
        boolean lockOn = VaultApp.instance.getVault().isLockEnabled();
        NullChecks.checkNotNull(binding);
        binding.tvLockStatus.setText(lockOn ? R.string.lock_status_on : R.string.lock_status_off);
        NullChecks.checkNotNull(binding);
        binding.btnToggleLock.setText(lockOn ? R.string.btn_disable_lock : R.string.btn_enable_lock);
        NullChecks.checkNotNull(binding);
        View btnChangeLock = binding.btnChangeLock;
        // With the lock off, both change buttons are removed from the layout with GONE rather than
        // only hidden.
        btnChangeLock.setVisibility(lockOn ? View.VISIBLE : View.GONE);
        NullChecks.checkNotNull(binding);
        View btnChangeRecovery = binding.btnChangeRecovery;
        btnChangeRecovery.setVisibility(lockOn ? View.VISIBLE : View.GONE);
    }

    /** Reads the chosen backup, decrypts it with pwd and merges its entries; runs on executor. */
    public final void importBackup(Uri uri, String pwd) {
        try {
            byte[] data = null;
            // A null stream leaves data null, which leads to the cannot-read toast instead of an
            // exception.
            InputStream in = requireContext().getContentResolver().openInputStream(uri);
            if (in != null) {
                try {
                    data = NullChecks.readBytes(in);
                } finally {
                    // Closing in finally releases the stream even when reading throws; that
                    // exception then reaches the outer catch.
                    in.close();
                }
            }
            if (data == null) {
                mainHandler.post(new BackupResultToast(this, 3));
                return;
            }
            // parseBackup yields either a FailedResult whose reason is shown as it is, or a
            // SuccessResult. Any other result type fails the cast below and is reported as an
            // import failure.
            NullChecks result = BackupFormat.parseBackup(pwd, data);
            if (result instanceof FailedResult) {
                String reason = ((FailedResult) result).reason;
                mainHandler.post(() -> showToast(reason));
                return;
            }
            // importEntries returns a pair of a success flag and a pair of two counts. When the
            // flag is true, both counts fill import_result; for example (true, (3, 1)) formats it
            // with 3 and 1. Otherwise the generic error text is used.
            Pair outcome = VaultApp.instance.getVault().importEntries(((SuccessResult) result).entries);
            Pair counts = (Pair) outcome.getSecond();
            String message = (Boolean) outcome.getFirst()
                    ? getString(R.string.import_result, counts.getFirst(), counts.getSecond())
                    : getString(R.string.err_generic);
            mainHandler.post(() -> showToast(message));
        } catch (Exception e) {
            mainHandler.post(new ExportErrorToast(this, e, 1));
        }
    }

    private void showToast(String message) {
        // This guard is needed because the post may run after the fragment has detached, when
        // requireContext would throw.
        if (isAdded()) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
