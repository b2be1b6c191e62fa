// Stand-in for the outside effect SDK's constants; it lets the app's code run.
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {
    public enum TextureFormat { Texure2D }

    public enum Rotation { }

    public enum IntensityType {
        Filter;

        public int getId() {
            return ordinal();
        }
    }
}
