/*
 * Shows the outcome of a backup or restore step as a toast chosen by mode, on the main thread
 * after a worker posts it. Each branch first checks isAdded, because the fragment may have left
 * its activity by the time this runs, and requireContext would then throw.
 */
package app.lock.ui;

import android.widget.Toast;

import com.pelvoto.passwordvault.R;

/** 备份结果提示：mode 0 无法写入；1 写入后校验失败；2 导出成功；3 无法读取；其余为自检失败。 */
public final class BackupResultToast implements Runnable {
    public final int mode;
    public final SettingsFragment fragment;

    public BackupResultToast(SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.requireContext(), "无法写入备份文件",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            // Only this case and the default show a long toast; the others are short.
            case 1:
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.requireContext(),
                            "写入后校验失败，请换本地文件夹再导出",
                            Toast.LENGTH_LONG).show();
                }
                return;
            case 2:
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.requireContext(), R.string.export_ok, Toast.LENGTH_SHORT).show();
                    System.currentTimeMillis();
                }
                return;
            // importBackup posts this case when the chosen document yields no stream.
            case 3:
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.requireContext(), "无法读取备份文件",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.requireContext(), "备份自检失败，未写入文件", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
