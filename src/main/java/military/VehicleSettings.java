package military;

/**
 * Defaults are zero for the weapon fields and mode, and 1.0 for scale.
 */
public final class VehicleSettings {
    public int primary = 0;
    public int secondary = 0;
    private float scale = 1.0f;
    public int mode = 0;
    /** The mode before the camera-mode key last cycled it. */
    public int previousMode = 0;
}
