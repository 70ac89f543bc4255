package org.ixratia.crosspromo.ads;

/**
 * Batch-size arithmetic for AppIconAdapter.
 */
public class AlignMath {

    /**
     * Rounds value down to a multiple of bucket; a bucket of 0 or less leaves it. For example,
     * 7 with bucket 3 gives 6.
     */
    public static int roundToMultiple(int value, int bucket) {
        if (bucket <= 0) {
            return value;
        }
        // For a negative value % keeps the sign, so -7 with bucket 3 gives -6: it rounds toward
        // zero.
        return value - value % bucket;
    }

    /**
     * The count capped by the sample rounded down to a multiple of bucket.
     */
    public static int minAligned(int count, int bucket, int sample) {
        // For example, count 10, bucket 4 and sample 9 give min(10, 8) = 8.
        return Math.min(count, roundToMultiple(sample, bucket));
    }
}
