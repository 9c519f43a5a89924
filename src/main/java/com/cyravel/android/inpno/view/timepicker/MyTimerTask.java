/*
 * Animates LoopView toward a given index. On its first run it turns the index gap into a scroll
 * distance. Each tick then moves totalScrollY 10 units toward the target, trims the last step to
 * land on it, and posts 1000 for a repaint. When less than one unit remains, it cancels its Timer
 * and posts 2000.
 */
package com.cyravel.android.inpno.view.timepicker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚动到指定项的动画实现
 * 负责模拟滚轮滚动到目标位置的动画效果，通过定时器任务分帧更新滚轮位置
 */
final class MyTimerTask extends TimerTask {

    /**
     * LoopView 的引用
     * 用于操作滚轮的位移和触发重绘
     */
    private final LoopView loopView;
    /**
     * 目标位置索引
     * 滚轮将自动滚动到该索引对应的项
     */
    private final int targetIndex;
    /**
     * 定时器
     * 用于控制动画的执行
     */
    private final Timer timer;
    /**
     * 剩余距离
     * 记录当前位置与目标位置之间的距离
     */
    private float remainingDistance;
    /**
     * 滚动速度
     * 记录滚轮滚动的速度
     */
    private float speed;

    MyTimerTask(LoopView loopView, int targetIndex, Timer timer) {
        this.loopView = loopView;
        this.targetIndex = targetIndex;
        this.timer = timer;
        remainingDistance = 2.147484E09F;
        speed = 0.0F;
    }

    @Override
    public final void run() {
        // 首次执行时，计算滚轮当前位置与目标位置之间的距离
        if (remainingDistance == 2.147484E09F) {

            // For example, with target 2, selected 0 and item height 12.75, the distance is 25.5
            // and the speed is -1000. Steps of -10 leave 15.5 and then 5.5, and a trimmed -5
            // leaves 0.5, which ends the task. Equal indices give 0 and stop on the first run.
            remainingDistance = (float) (targetIndex - LoopView.getSelectItem(loopView))
                    * loopView.lineSpacing * loopView.textHeight;

            // 根据目标位置与当前索引的关系决定速度方向
            if (targetIndex > LoopView.getSelectItem(loopView)) {
                speed = -1000.0F;
            } else {
                speed = 1000.0F;
            }
        }
        if (Math.abs(remainingDistance) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            int i = (int) ((speed * (float) 10) / 1000.0F);
            if (Math.abs(remainingDistance) < Math.abs(i)) {
                i = (int) -remainingDistance;
            }
            loopView.totalScrollY -= i;
            remainingDistance += i;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
