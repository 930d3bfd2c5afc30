// Stand-in for GeckoLib's GeoBone: one bone of a model, its cubes and its current pose.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

public class GeoBone {
    private final String name;
    private final GeoBone parent;
    private final float pivotX, pivotY, pivotZ, restRotX, restRotY, restRotZ;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private float rotX, rotY, rotZ, posX, posY, posZ, scaleX = 1, scaleY = 1, scaleZ = 1;
    /**
     * Only resetPose writes hidden, and there is no setHidden as GeckoLib has, so no bone is ever
     * hidden.
     */
    private boolean hidden;

    /** Rest rotations in radians, pivot in model pixels. */
    public GeoBone(GeoBone parent, String name, float pivotX, float pivotY, float pivotZ, float rotX, float rotY, float rotZ) {
        this.parent = parent;
        this.name = name;
        this.pivotX = pivotX; this.pivotY = pivotY; this.pivotZ = pivotZ;
        this.restRotX = rotX; this.restRotY = rotY; this.restRotZ = rotZ;
        resetPose();
    }

    /** Back to the pose of the geo file (done before each render's animations). */
    public void resetPose() {
        rotX = restRotX; rotY = restRotY; rotZ = restRotZ;
        posX = posY = posZ = 0;
        scaleX = scaleY = scaleZ = 1;
        hidden = false;
    }

    public String getName() { return name; }
    public GeoBone getParent() { return parent; }
    public List<GeoBone> getChildBones() { return children; }
    public List<GeoCube> getCubes() { return cubes; }
    public float getPivotX() { return pivotX; }
    public float getPivotY() { return pivotY; }
    public float getPivotZ() { return pivotZ; }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public void setRotX(float v) { rotX = v; }
    public void setRotY(float v) { rotY = v; }
    public void setRotZ(float v) { rotZ = v; }
    public float getPosX() { return posX; }
    public float getPosY() { return posY; }
    public float getPosZ() { return posZ; }
    public void setPosX(float v) { posX = v; }
    public void setPosY(float v) { posY = v; }
    public void setPosZ(float v) { posZ = v; }
    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScaleZ() { return scaleZ; }
    public void setScaleX(float v) { scaleX = v; }
    public void setScaleY(float v) { scaleY = v; }
    public void setScaleZ(float v) { scaleZ = v; }
    /** A hidden bone is not drawn, nor are its children. */
    public boolean isHidden() { return hidden; }

    /** A box of the model in pixels, with the box-UV origin on the texture. */
    public record GeoCube(float x, float y, float z, float sizeX, float sizeY, float sizeZ, float inflate, float u, float v) {}
}
