/*
 * Holds two untyped slots, first and second, plus an int tag called kind, so that one class can
 * serve several unrelated roles chosen by the constructor used. The roles include gradient colour
 * and position arrays, an EditText paired with an EditorHelper for key listeners and input
 * connections, a FragmentHost with a listener list for flag notifications, a vault metadata file
 * with a JSON codec for load, save and wipe, a sheet window-insets handler, and event posting onto
 * a Handler. Methods do not check kind; each casts the slots to the types its role expects, so
 * calling it on a holder built for another role throws ClassCastException.
 */
package lorsario;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.functions.BaseFragment;
import app.ui.functions.FragmentHost;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelvoto.passwordvault.security.VaultMeta;
import editing.EditorHelper;
import layout.PaddingSpec;
import sheet.SheetHolder;
import viewinsets.InsetsHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaggedHolder implements app.chip.ChipDelegate, h0.u_2, h2.q_2 {
    /**
     * Set once by each constructor; in the code shown only toString reads it, and then only to
     * pick the kind 4 format.
     */
    public final int kind;

    public final Object first;
    /**
     * Not final, unlike first, so a holder's second slot can be replaced after construction.
     */
    public Object second;

    /**
     * Both stops are required, and a null start or end throws NullPointerException before any
     * field is set; start goes to first and end to second.
     */
    public TaggedHolder(shape.Stop start, shape.Stop end) {
        // case 7
        kind = 7;
        if (start == null || end == null) throw new NullPointerException();
        float len = 0.0f;
        if (!(len >= 0.0f)) throw new IllegalArgumentException();
        first = start;
        second = end;
    }

    @Override
    public String toString() {
        // Kind 4 prints first as the lower bound and second as the upper one, for example
        // "Bounds{lower=0 upper=10}"; every other kind falls back to Object's class-and-hash form.
        switch (kind) {
            case 4:
                return "Bounds{lower=" + first + " upper=" + second + "}";
            default:
                return super.toString();
        }
    }

    /**
     * General constructor with arguments in slot order: first, then the tag, then second.
     */
    public TaggedHolder(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The argument order is reversed from the slots here: header is stored in second and body in
     * first, while flag becomes kind.
     */
    public TaggedHolder(Object header, Object body, int flag) {
        this.kind = flag;
        this.second = header;
        this.first = body;
    }

    /**
     * Only builds the path inside the app's private files directory; the file is not created or
     * read until loadVaultMeta, saveVaultMeta or wipeVaultMeta run.
     */
    public TaggedHolder(Context context) {
        // case 15
        kind = 15;
        first = new File(context.getFilesDir(), "vault_meta.json");
        second = new serialization.JsonCodec();
    }

    /**
     * The EditorHelper wraps the same EditText, and filterKeyListener, wrapInputConnection and
     * readInputTypeAttributes all reach the editor through it.
     */
    public TaggedHolder(EditText editText) {
        // case 0
        kind = 0;
        first = editText;
        second = new EditorHelper(editText);
    }

    /**
     * Second stays null here, so methods that cast second to EditorHelper cannot be used on this
     * holder.
     */
    public TaggedHolder(TextView textView) {
        // case 1
        kind = 1;
        first = textView;
    }

    /**
     * Both animation constructors use kind 5, so which slot is non-null (first for an Animation,
     * second for an Animator) is what tells them apart.
     */
    public TaggedHolder(Animation animation) {
        // case 5
        kind = 5;
        first = animation;
        second = null;
    }

    public TaggedHolder(Animator animator) {
        this.kind = 5;
        this.first = null;
        this.second = animator;
    }

    /**
     * The copy-on-write list lets the loops in the notify methods iterate a snapshot, so listeners
     * added or removed meanwhile do not cause ConcurrentModificationException.
     */
    public TaggedHolder(FragmentHost parent) {
        // case 6
        kind = 6;
        first = new CopyOnWriteArrayList<>();
        second = parent;
    }

    /**
     * The host's current fragment, if any, is told first through its dispatcher, always with true
     * rather than the flag passed in; a null fragment skips only that step before the listener
     * loop.
     */
    public final void notifyFlagA(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagA(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    /**
     * Same sequence as notifyFlagA, forwarding to the dispatcher's matching method; the other
     * notifyFlag methods below differ only in which dispatcher method they call.
     */
    public final void notifyFlagF(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagF(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagO(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagO(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagD(boolean flag) {
        FragmentHost host = (FragmentHost) this.second;
        Context context = host.hostHolder.context;

        BaseFragment fragment = host.fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagD(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagG(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagG(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagM(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagM(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagE(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagE(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagN(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagN(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagI(boolean flag) {
        FragmentHost host = (FragmentHost) this.second;
        Context context = host.hostHolder.context;

        BaseFragment fragment = host.fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagI(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagK(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagK(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagP(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagP(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);

            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagJ(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagJ(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagH(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagH(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    public final void notifyFlagL(boolean flag) {
        BaseFragment fragment = ((FragmentHost) second).fragment;
        if (fragment != null)
            fragment.getHolder().dispatcher.notifyFlagL(true);

        for (var listener : (CopyOnWriteArrayList<?>) first) {
            androidx.lifecycle.t_2.h(listener);
            if (flag) throw null;
            throw null;
        }
    }

    /**
     * Two-stop gradient: p1 sits at position 0.0 and p2 at 1.0, so colours red and blue give first
     * = {red, blue} and second = {0, 1}.
     */
    public TaggedHolder(int p1, int p2) {
        kind = 2;
        int[] arr = new int[2];
        arr[0] = p1;
        arr[1] = p2;
        first = arr;
        float[] fs = new float[2];
        fs[0] = 0.0f;
        fs[1] = 1.0f;
        second = fs;
    }

    /**
     * Three evenly spaced stops at 0.0, 0.5 and 1.0, with p2 exactly in the middle.
     */
    public TaggedHolder(int p1, int p2, int p3) {
        kind = 2;
        int[] arr = new int[3];
        arr[0] = p1;
        arr[1] = p2;
        arr[2] = p3;
        first = arr;
        float[] fs = new float[3];
        fs[0] = 0.0f;
        fs[1] = 0.5f;
        fs[2] = 1.0f;
        second = fs;
    }

    public TaggedHolder(ArrayList colorList, ArrayList positionList) {
        // case 2
        kind = 2;
        // Sizes come from colorList alone, so positionList must have at least as many entries; a
        // shorter one throws IndexOutOfBoundsException, and a null entry in either list throws
        // NullPointerException on unboxing. Empty lists give two zero-length arrays.
        int max = (int)colorList.size();
        first = new int[max];
        second = new float[max];
        for (int i = 0; i < max; i++) {
            ((int[]) first)[i] = ((Integer) colorList.get(i)).intValue();
            ((float[]) second)[i] = ((Float) positionList.get(i)).floatValue();
        }
    }

    public final KeyListener filterKeyListener(KeyListener listener) {
        // A NumberKeyListener is returned unchanged; any other listener is wrapped by the editor.
        return !(listener instanceof NumberKeyListener) ? ((EditorHelper) second).editor.wrapKeyListener(listener) : listener;
    }

    public final InputConnection wrapInputConnection(InputConnection connection, EditorInfo info) {
        EditorHelper hold = (EditorHelper) second;
        // A null connection gives back null instead of being passed to the editor.
        return connection == null ? null : hold.editor.wrapConnection(connection, info);
    }

    @Override
    public final Object b() {
        // First must hold the Class to build.
        Class clazz = (Class) first;

        Object instance;
        try {
            instance = reflection.ConstructorRegistry.instance.construct(clazz);
        } catch (Exception cause) {
            // Any Exception from construction is wrapped with the class name, so callers see one
            // unchecked type.
            throw new RuntimeException("Unable to create instance of " + clazz + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", cause);
        }
        return instance;
    }

    @Override
    public final h0.h2_2 c(View view, h0.h2_2 insets) {
        // First supplies the sheet's behavior and flag, and second the base start, end and bottom
        // paddings that inset values are added to.
        SheetHolder helper = (SheetHolder) first;
        PaddingSpec padding = (PaddingSpec) second;

        int startPadding = padding.startPadding;
        int endPadding = padding.endPadding;
        int bottomPadding = padding.bottomPadding;
        // Throws NullPointerException right away if first is null, before any view or behavior is
        // changed.
        helper.getClass();

        InsetsHolder holder = insets.a;
        // Two inset types are read, 7 and 32; the first supplies the edge values for padding and
        // margins, and the bottom of the second is used only when helper.flag is set.
        geometry.Bounds barsInsets = holder.getInsets(7);
        geometry.Bounds imeInsets = holder.getInsets(32);

        BottomSheetBehavior behavior = helper.behavior;
        // The top inset is stored on the behavior even if no top margin is applied.
        behavior.w = barsInsets.top;

        boolean isRtl = views.RtlHelper.isRtl(view);
        int bottom = view.getPaddingBottom();
        int leftPad = view.getPaddingLeft();
        int rightPad = view.getPaddingRight();

        boolean needBottom = behavior.o;
        // Besides setting the padding, this stores the raw inset value in behavior.v, and
        // bottomPadding is added only to the padding.
        if (needBottom)
            bottom = (behavior.v = insets.a()) + bottomPadding;

        boolean needLeft = behavior.p;
        if (needLeft)
            leftPad = (isRtl ? endPadding : startPadding) + barsInsets.left;

        boolean needRight = behavior.q;
        if (needRight)
            rightPad = (isRtl ? startPadding : endPadding) + barsInsets.right;

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean changed = false;
        boolean haveLeftMargin = behavior.s;
        int leftMargin = barsInsets.left;
        // Margins are written only when their behavior switch is on and the value differs, which
        // avoids needless layout passes.
        if (haveLeftMargin && lp.leftMargin != leftMargin) {
            lp.leftMargin = leftMargin;
            changed = true;
        }

        boolean haveRightMargin = behavior.t;
        int rightMargin = barsInsets.right;
        if (haveRightMargin && lp.rightMargin != rightMargin) {
            lp.rightMargin = rightMargin;
            changed = true;
        }

        boolean haveTopMargin = behavior.u;
        int topMargin = barsInsets.top;
        // One setLayoutParams call covers all three margins: a top change applies it directly,
        // otherwise it runs only if the left or right margin changed.
        if (haveTopMargin && lp.topMargin != topMargin) {
            lp.topMargin = topMargin;
            view.setLayoutParams(lp);
        } else if (changed) {
            view.setLayoutParams(lp);
        }

        // Top padding is kept as it is; only the left, right and bottom sides follow the insets.
        view.setPadding(leftPad, view.getPaddingTop(), rightPad, bottom);
        boolean flag = helper.flag;
        if (flag)
            behavior.m = imeInsets.bottom;

        // The behavior's I() is called only when a bottom or keyboard value may have changed.
        if (needBottom || flag)
            behavior.I();

        // Insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    /**
     * Work is posted to the Handler in second, so the listener runs later on that handler's
     * thread, not inside this call; type 0 carries the event payload, and any other type carries
     * the type code.
     */
    public final void dispatchEvent(events.Event event) {
        int type = event.type;
        if (type == 0) {
            callbacks.EventListener listener = (callbacks.EventListener) first;
            ((Handler) second).post(new events.ResultTask(this, listener, event.payload, 0));
        } else {
            callbacks.EventListener listener = (callbacks.EventListener) first;
            ((Handler) second).post(new dispatch.DispatchTask(type, 3, this, listener));
        }
    }

    /**
     * Returns null both when the file does not exist and when reading or decoding throws, so
     * callers cannot tell a missing file from a corrupt one.
     */
    public final VaultMeta loadVaultMeta() {
        boolean exists = ((File) first).exists();
        VaultMeta meta = null;
        if (!exists) {
            return null;
        }
        try {
            serialization.JsonCodec jsonCodec = (serialization.JsonCodec) second;
            String contentSource = helpers.Util.readText((File) first);
            meta = (VaultMeta) jsonCodec.decode(VaultMeta.class, contentSource);
        } catch (Exception ignored) {
            // ignore falls through to return null
        }
        return meta;
    }

    public final void readInputTypeAttributes(AttributeSet attrs, int defStyle) {
        // Reads from the EditText's own context, so theme and defStyle values apply.
        TypedArray array = ((EditText) first).getContext().obtainStyledAttributes(attrs, res.Styleables.editTextAttributes, defStyle, 0);
        boolean flag = true;
        try {
            // When attribute 14 is absent the flag stays true.
            if (array.hasValue(14)) {
                flag = array.getBoolean(14, true);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading throws.
            array.recycle();
        }

        ((EditorHelper) second).editor.setInputFlag(flag);
    }

    /**
     * Encodes meta to JSON and writes the bytes twice, first to a .tmp file beside the target and
     * then to the target, syncing each to disk before closing; the .tmp file is deleted only after
     * both writes succeed. Any Throwable, checked ones included, is rethrown unchanged through
     * sneakyThrow.
     */
    public final void saveVaultMeta(VaultMeta meta) {
        // checked I/O failures are rethrown without being declared
        try {
            // A null meta fails here, before any file is touched.
            helpers.Util.checkNotNull(meta, "meta");
            String json = ((serialization.JsonCodec) second).encode(meta);
            helpers.Util.checkNotNullExpressionValue(json, "toJson(...)");
            byte[] bytes = json.getBytes(text.Encodings.charset);
            helpers.Util.checkNotNullExpressionValue(bytes, "getBytes(...)");
            File parent = new File(((File) first).getParentFile(), "vault_meta.json.tmp");
            FileOutputStream stream = new FileOutputStream(parent);

            try {
                stream.write(bytes);
                stream.getFD().sync();
            } catch (Throwable failure) {
                try {
                    throw failure;
                } finally {
                    helpers.Util.closeFinally(stream, failure);
                }
            }
            // Reached only on success; passing null tells closeFinally there is no earlier error.
            helpers.Util.closeFinally(stream, null);
            FileOutputStream out = new FileOutputStream((File) first);

            try {
                out.write(bytes);
                out.getFD().sync();
            } catch (Throwable failure) {
                try {
                    throw failure;
                } finally {
                    helpers.Util.closeFinally(out, failure);
                }
            }

            helpers.Util.closeFinally(out, null);
            parent.delete();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Does nothing if the file is missing; otherwise the file is overwritten with random bytes,
     * then with zeros, and then deleted.
     */
    public final void wipeVaultMeta() {
        if (!((File) first).exists()) {
            return;
        }

        // overwrite with random bytes, then zeros, before deleting
        int fileSize = (int) ((File) first).length();
        // At least 64 bytes are written: a 10-byte file gets 64, and a 1000-byte file gets 1000.
        int len = fileSize >= 64 ? fileSize : 64;
        byte[] tmp = new byte[len];
        new SecureRandom().nextBytes(tmp);

        File dest = (File) first;
        helpers.Util.overwrite(dest, tmp);

        dest = (File) first;
        byte[] zeros = new byte[len];
        helpers.Util.overwrite(dest, zeros);

        ((File) first).delete();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
