/*
 * Holds a scene's animation settings as plain fields filled from JSON, with getters that never
 * return null for the nested fade or position objects.
 */
package com.bralefen.virtualimage.info;

/**
 * A virtual image scene's animate.json: how long it plays, how it fades in and out, and where it is
 * placed upright (position) and turned (positionLand).
 */
public class VirtualAnimateInfo {
    private int duration;
    private ColorFade colorFade = new ColorFade();
    private Position position = new Position();
    private Position positionLand = new Position();

    public int getDuration() {
        return duration;
    }

    public ColorFade getColorFade() {
        // A null field yields a new default on each call, and that default is not stored, so
        // changes made to it are lost.
        return colorFade == null ? new ColorFade() : colorFade;
    }

    public Position getPosition() {
        return position == null ? new Position() : position;
    }

    public Position getPositionLand() {
        return positionLand == null ? new Position() : positionLand;
    }

    public static class ColorFade {
        private int duration;
        private int fadeIn;
        private int fadeOut;

        public int getDuration() {
            return duration;
        }

        public int getFadeIn() {
            return fadeIn;
        }

        public int getFadeOut() {
            return fadeOut;
        }
    }

    public static class Position {
        private float x;
        private float y;
        /**
         * Width and height start at 1 while x and y start at 0, so a position the JSON leaves out
         * reads as x 0, y 0, size 1 by 1.
         */
        private float width = 1;
        private float height = 1;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }
}
