/*
 * When a dialog is cancelled, pops the parent fragment manager's back stack so the user leaves the
 * page behind the dialog.
 */
package app.lock.ui;

import android.content.DialogInterface;

/** 弹窗取消时从页面栈中退出当前页。 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final SettingsFragment fragment;

    public DialogCancelListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        fragment.getParentFragmentManager().popBackStack();
    }
}
