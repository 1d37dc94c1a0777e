package y.util;

/**
 * This class represents the version of the y library.
 */
public final class YVersion {

    /**
     * The field denoting version 1 of the library.
     */
    public static final byte VERSION_1 = 0;
    /**
     * The field denoting version 2 of the library.
     */
    public static final byte VERSION_2 = 1;
    /**
     * The field denoting version 3 of the library.
     */
    public static final byte VERSION_3 = 2;

    /**
     * The field denoting version 4 of the library.
     */
    public static final byte VERSION_4 = 3;

    /**
     * The field denoting version 5 of the library.
     */
    public static final byte VERSION_5 = 4;

	/**
	 * The field denoting version 6 of the library.
	 */
	public static final byte VERSION_6 = 5;

	/**
	 * The field denoting version 7 of the library.
	 */
	public static final byte VERSION_7 = 6;

	/**
	 * The field denoting version 8 of the library.
	 */
	  public static final byte VERSION_8 = 7;

	  /**
	   * The field denoting version 9 of the library.
	   */
	   public static final byte VERSION_9 = 8;

	   /**
		* The field denoting version 10 of the library.
		*/
	public static final byte VERSION_10 = 9;

	/**
	 * The field denoting version 11 of the library.
	 */
	 public static final byte VERSION_11 = 10;
	 
	/**
	 * The field denoting version 12 of the library.
	 */
	public static final byte VERSION_12 = 11;
	

    /**
     * The field denoting an experimental version.
     */
    public static final byte VERSION_EXPERIMENTAL = 127;


    /**
     * Returns a string representing the current version of the y Library.
     * @return a string containing the version
     */
    public static String currentVersionString() {
        // This string is independent of the VERSION_ byte constants.
        return "2.11.0.2";
    }

    /**
     * Prints the current version-string to System.out
     * @param args arguments
     */
    public static void main(String[] args) {
        System.out.println(currentVersionString());
        //print remaining eval time, if eval version
        try {
            // A positive expiration time means a timed evaluation, and a negative one means an
            // evaluation without a limit. Zero prints nothing more.
            if (EvaluationInfo.getExpirationTime() > 0) {
                long time;
                // Seconds since the epoch. This matches the division by 86400 below, which gives
                // whole days.
                time = System.currentTimeMillis() / 1000;
                if ((EvaluationInfo.getExpirationTime() - time) < 0) {
                    System.out.println("Evaluation time expired\n");
                    return;
                }
                // A start time in the future is reported as expired too.
                if ((EvaluationInfo.getStartTime() - time) > 0) {
                    System.out.println("Evaluation time expired\n");
                    return;
                }

                System.out.println("yFiles: Remaining Evaluation Period: " + ((EvaluationInfo.getExpirationTime() - time) / 86400) + " days");
                return;
            }
            if (EvaluationInfo.getExpirationTime() < 0) {
                System.out.println("yFiles Evaluation Version");
            }
        } catch (RuntimeException e) {

        }
    }
}
