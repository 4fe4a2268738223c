package com.zensavia.ui.view.floatview;

/**
 * What FloatViewManager drives on the floating ball.
 */
public interface IFloatView {

    void openUserCenter();

    /**
     * Sets the starting x and y the ball is placed at.
     */
    void setInitXY(int x, int y);

    void removeFloat();

    void showFloat();

    void hiddenFloat();
}
