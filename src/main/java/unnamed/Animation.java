/*
 * Plays one sprite animation: after its delay runs out, each update draws the current frame, and
 * update returns true once a set number of drawn frames has passed or, with none set, once the
 * last frame is reached.
 */
package unnamed;

class Animation {

    /**
     * Frame state for this animation, passed to every Rasterizer call; it stays all zero unless
     * type 3030 seeds it.
     */
    short[] offsets;
    short typeId;
    byte delayFrames;
    byte lifeFrames;

    Animation(int animationType, byte delay, byte life) {
        this.offsets = new short[3];
        this.typeId = (short)animationType;
        this.delayFrames = delay;
        this.lifeFrames = life;
        if(this.typeId == 3030) {
            // 3030 类型用随机值初始化偏移
            Rasterizer.startAction(GameState.getFrameSet(this.typeId), this.offsets, (short) MathUtil.randomInt(0, 1));
        }

    }

    public boolean update(int x, int y, int mountLevel) {
        boolean animationDone = false;
        if(this.delayFrames > 0) {
            // 延迟帧数不为0，逐帧减少
            --this.delayFrames;
        } else {
            FrameSet2 frameSet = GameState.getFrameSet(this.typeId);
            if(mountLevel > 0) {
                y -= 20;
            }
            // A positive mountLevel lifts y by 20, and types 8024 and 8029 lift it another 20. For
            // example, y=100, mountLevel 1 and type 8024 draws at 60.
            Rasterizer.drawFrame(frameSet, x, this.typeId != 8024 && this.typeId != 8029?y:y - 20, this.offsets, false);
            // With life 3, the third drawn update returns true; a negative life never counts down,
            // so it never ends the animation.
            if(this.lifeFrames > 0) {
                --this.lifeFrames;
                if(this.lifeFrames == 0) {
                    return true;
                }
            }
            if(Rasterizer.isLastFrame(frameSet, this.offsets) && this.lifeFrames == 0) {
                animationDone = true;
            }
        }

        return animationDone;
    }
}
