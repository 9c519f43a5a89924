/*
 * Runs a fling on a Timer. Each tick moves LoopView's totalScrollY by a step taken from a decaying
 * velocity, clamps it to the list ends when LoopView is not looping, and posts message 1000 so the
 * handler repaints. Once the speed is 20 or below, it cancels its Timer and posts message 2000 so
 * the handler can settle the position. It writes LoopView fields directly from the Timer thread
 * and leaves drawing to the handler.
 */
package com.cyravel.android.inpno.view.timepicker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    private final LoopView loopView;                  // 关联回主控件
    private final float initialVelocity;              // 初始滑动速度
    private final Timer timer;                        // 控制任务执行的定时器
    private float velocity; // 当前实际速度（2.147484E09F表示未初始化）

    LoopTimerTask(LoopView loopView, float initialVelocity, Timer timer) {
        this.loopView = loopView;
        this.initialVelocity = initialVelocity;
        this.timer = timer;
        velocity = 2.147484E09F; // 未初始化状态
    }

    @Override
    public final void run() {
        // 首次执行时限制最大速度（防止过快）
        if (velocity == 2.147484E09F) {
            if (Math.abs(initialVelocity) > 2000F) {
                velocity = (initialVelocity > 0F) ? 2000F : -2000F;
            } else {
                velocity = initialVelocity;
            }
        }

        // 速度过小时停止滚动
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
            timer.cancel(); // 取消定时任务
            loopView.handler.sendEmptyMessage(2000);  // 发送校准消息
        } else {

            // 更新滚动位置
            int i = (int) ((velocity * 10F) / 1000F);
            loopView.totalScrollY -= i;

            // 边界反弹处理（非循环模式）
            if (!loopView.isLoop) {
                float itemHeight = loopView.lineSpacing * loopView.textHeight;

                // 检查是否到达顶部边界
                if (loopView.totalScrollY <= (int) ((-loopView.positon) * itemHeight))
                {
                    velocity = 40F; // 反弹速度
                    loopView.totalScrollY = (int) ((-loopView.positon) * itemHeight);
                }
                // 检查是否到达底部边界
                else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.positon) * itemHeight))
                {
                    loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.positon) * itemHeight);
                    velocity = -40F; // 反向反弹
                }
            }

            // 逐渐减速（每次减少20，直到速度接近0）
            if (velocity < 0.0F) {
                velocity += 20F;
            } else {
                velocity -= 20F;
            }

            // 发送刷新消息
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
