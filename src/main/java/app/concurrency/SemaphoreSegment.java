package app.concurrency;

import S7.C_2;
import S7.F_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

import u7.g_2;

final class SemaphoreSegment extends C_2 {
    /**
     * The array length and n() both come from segmentSize(), so every index below n() is a valid
     * slot.
     */
    private final AtomicReferenceArray elements = new AtomicReferenceArray<>(SemaphoreSupport.segmentSize());

    @Override
    public int n() {
        return SemaphoreSupport.segmentSize();
    }

    @Override
    public void o(int index, Throwable cause, g_2 context) {
        // Mark the slot as cancelled
        F_2 marker = SemaphoreSupport.cancelledMarker();
        // The cancelled marker is stored in the slot before p() runs; keep this order.
        this.getElements().set(index, marker);
        this.p();
    }

    public SemaphoreSegment(long id, SemaphoreSegment prev, int count) {
        super(id, prev, count);
    }

    public final AtomicReferenceArray getElements() {
        return this.elements;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.c + ", hashCode=" + this.hashCode() + ']';
    }
}
