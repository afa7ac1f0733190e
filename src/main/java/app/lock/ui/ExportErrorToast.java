/*
 * Shows the exception's message in a long toast, prefixed by the failing operation chosen from
 * mode; importBackup posts it with mode 1. It runs on the main thread after a worker posts it, and
 * each branch checks isAdded so nothing is shown once the fragment has detached, when
 * requireContext would throw.
 */
package app.lock.ui;

import android.widget.Toast;

/** 导出/导入失败提示：mode 0 导出失败；1 导入失败；其余为导出失败。 */
public final class ExportErrorToast implements Runnable {
    public final int mode;
    public final SettingsFragment fragment;
    public final Exception e;

    public ExportErrorToast(SettingsFragment fragment, Exception e, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.e = e;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.requireContext(), "导出失败：" + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                return;
            case 1:
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.requireContext(), "导入失败：" + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                return;
            default:
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.requireContext(), "导出失败：" + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
