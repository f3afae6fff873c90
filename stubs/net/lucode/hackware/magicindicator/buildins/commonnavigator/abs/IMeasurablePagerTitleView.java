// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), a pager tab strip: a tab title that tells where its content (its text) lies.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
