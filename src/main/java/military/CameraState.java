/*
 * Static camera offsets and an active flag that any code can read or write; reset sets them back
 * to zero and false.
 */
package military;

public final class CameraState {
    public static double offsetX = 0;
    public static double offsetY = 0;
    public static boolean active = false;
    public static void reset() { offsetX = 0; offsetY = 0; active = false; }
}
