package table;

import java.nio.ByteBuffer;

import core.ServiceLocator;

/** Base type for tables read from a ByteBuffer through their vtable. */
public abstract class Table {
    public int offset;
    public Object buffer;
    public int vtableOffset;
    public int vtableSize;

    public Table() {
        if (ServiceLocator.defaultInstance == null) {
            ServiceLocator.defaultInstance = new ServiceLocator();
        }
    }

    /**
     * Returns the 16-bit field offset stored at vtSlot, or 0 when the slot lies beyond vtableSize,
     * so fields past the vtable read as absent.
     */
    public final int getSlot(int vtSlot) {
        // vtSlot：第 n 个字段在 vtable 中的 2 字节偏移
        return vtSlot < vtableSize ? ((ByteBuffer) buffer).getShort(vtableOffset + vtSlot) : 0;
    }

    public final void init(int pos, ByteBuffer bb) {
        this.buffer = bb;
        if (bb != null) {
            this.offset = pos;
            // soffset：从表 offset 指向 vtable 的有符号 32 位
            int soffset = bb.getInt(pos);
            // soffset is subtracted, so a positive value places the vtable before the table start.
            this.vtableOffset = pos - soffset;
            this.vtableSize = ((ByteBuffer) this.buffer).getShort(this.vtableOffset);
        } else {
            // With no buffer, vtableSize is 0 and getSlot returns 0 for every slot.
            this.offset = 0;
            this.vtableOffset = 0;
            this.vtableSize = 0;
        }
    }
}
