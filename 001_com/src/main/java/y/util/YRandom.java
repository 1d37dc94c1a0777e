package y.util;

import java.util.Random;

public class YRandom extends Random {
    public YRandom() {
        super();
    }

    public YRandom(long seed) {
        super(seed);
    }

    /**
     * Returns a random integer value between 0 (inclusive) and specified range (exclusive).
     * @param range the range
     * @return the integer value
     * @see java.util.Random#nextInt()
     * @throws IllegalArgumentException if range is less or equals zero
     */
    public int nextInt(int range) {
        if (range <= 0) {
            throw new IllegalArgumentException("n must be positive");
        }
        while (true) {
            // This draws 31 nonnegative bits. A draw is rejected when it falls into the incomplete
            // last block, where bits - val + range - 1 overflows to a negative value, so every
            // result has the same chance.
            int bits = next(31);
            int val = bits % range;
            if (bits - val + (range - 1) >= 0) {
                return val;
            }
        }
    }


    /**
     * Creates an array of integer containing unique numbers.
     * @param n the number of integers in the array
     * @param min the smallest possible integer (inclusive)
     * @param max the greatest possible integer (exclusive)
     * @return an array containing n distinct integers between min and max, or <code>null</code>
     * if n is not positive or the range holds less than n integers
     */
    public int[] getUniqueArray(int n, int min, int max) {
        int[] tmpInts = null;
        // max is exclusive. Example: min 2, max 5 gives range 3, with candidates 2, 3, 4.
        max = max - 1;
        int range = max - min + 1;
        if (range >= n && n > 0) {
            int[] a = new int[range];
            for (int i = 0; i < a.length; ++i) {
                a[i] = min + i;
            }
            tmpInts = new int[n];
            /*
              Pick a random entry among the remaining candidates and
              move the last remaining candidate into its place.
              */
            int i = 0;
            int j;
            int f = a.length - 1;
            while (i < n) {
                // Picking only among a[0..f] and then filling the gap with a[f] keeps the unpicked
                // candidates packed at the front. This stops any value from being chosen twice.
                j = nextInt(f + 1);
                tmpInts[i] = a[j];
                if (j < f) {
                    a[j] = a[f];
                }
                --f;
                ++i;
            }
        }
        return tmpInts;
    }


    /**
     * Returns a boolean array with true at the position of all unique integers in the array created by
     * {@link YRandom#getUniqueArray(int,int,int)} with range 0 to n and count count.
     * @param n the size of the returned boolean[] array
     * @param count number of 'true' entries in the list
     * @return an array containing true at the indices chosen by
     * {@link YRandom#getUniqueArray(int,int,int)}, otherwise false.
     * @throws RuntimeException if count is greater than n
     */
    public boolean[] getBoolArray(int n, int count) {
        if (count > n) {
            throw new RuntimeException("YRandom.getBoolArray( " + n + ", " + count + " )");
        }
        // When count is 0, getUniqueArray returns null and the result is all false.
        int[] array = getUniqueArray(count, 0, n);
        boolean[] result = new boolean[n];
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                result[array[i]] = true;
            }
        }
        return result;
    }


    /**
     * Returns an array of the given length in which randomly chosen entries have
     * been incremented count times in total.
     * @param length the length of the array
     * @param count the number of increments
     * @return the random integer array
     */
    public int[] getIntArray(int length, int count) {
        int[] array = new int[length];
        for (int i = 0; i < count; ++i) {
            // Entries may be picked repeatedly, so the values always sum to count. A length of 0
            // with count > 0 throws in nextInt.
            int val = nextInt(array.length);
            ++array[val];
        }
        return array;
    }

    /**
     * Returns a random double value between min (inclusive) and max (exclusive).
     * @param min
     * @param max
     * @return the double
     */
    public double nextDouble(double min, double max) {
        return min + nextDouble() * (max - min);
    }


    /**
     * Returns a random int value between min (inclusive) and max (exclusive).
     * @param min
     * @param max
     * @return the int
     */
    public int nextInt(int min, int max) {
        // This requires max > min. Otherwise nextInt throws IllegalArgumentException.
        return min + nextInt(max - min);
    }

    /**
     * Permutates the given object array in a random way.
     * @param objects the array to permutate
     */
    public void permutate(Object[] objects) {
        Object obj;
        int index;
        //permutate
        for (int i = 0; i < objects.length; ++i) {
            // Each pass swaps every slot with a uniformly chosen index. The second pass runs in
            // the opposite direction over the already shuffled array.
            index = nextInt(objects.length);
            obj = objects[i];
            objects[i] = objects[index];
            objects[index] = obj;
        }
        for (int j = objects.length - 1; j >= 0; --j) {
            index = nextInt(objects.length);
            obj = objects[j];
            objects[j] = objects[index];
            objects[index] = obj;
        }

    }

}
