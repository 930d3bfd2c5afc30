/*
 * Holds the latest hit result in one static slot that setCurrent overwrites and getCurrent reads,
 * treating a report as expired 3000 ms after it was built.
 */
package military;

public final class HitReport {
    /**
     * Single shared slot; each new report replaces the previous one.
     */
    private static HitReport current = null;

    final boolean penetrated;
    final boolean ricochet;
    final ArmorSystem.ArmorFace face;
    private final double hitX, hitY, hitZ;
    final double armorValue;
    final double powerValue;
    final long createdAt;

    public HitReport(boolean penetrated, boolean ricochet, ArmorSystem.ArmorFace face,
                     double hitX, double hitY, double hitZ, double armorValue, double powerValue) {
        this.penetrated = penetrated;
        this.ricochet = ricochet;
        this.face = face;
        this.hitX = hitX;
        this.hitY = hitY;
        this.hitZ = hitZ;
        this.armorValue = armorValue;
        this.powerValue = powerValue;
        this.createdAt = System.currentTimeMillis();
    }

    public static void setCurrent(HitReport report) {
        current = report;
    }

    public static HitReport getCurrent() {
        if (current == null) return null;
        long elapsed = System.currentTimeMillis() - current.createdAt;
        // Expiry also clears the slot, so later calls return null at once; a report aged exactly
        // 3000 ms is still returned.
        if (elapsed > 3000) {
            current = null;
            return null;
        }
        return current;
    }
}
