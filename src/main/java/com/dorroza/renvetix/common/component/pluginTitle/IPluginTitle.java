/*
 * Title-bar view contract: build the layout, set the title, expose the back view.
 */
package com.dorroza.renvetix.common.component.pluginTitle;

import android.view.View;

public interface IPluginTitle {

    void initView();

    void setTitle(String title);

    View callBackView();

}
