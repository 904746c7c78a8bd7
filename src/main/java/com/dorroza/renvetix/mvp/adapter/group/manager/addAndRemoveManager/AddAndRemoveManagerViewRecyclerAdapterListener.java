package com.dorroza.renvetix.mvp.adapter.group.manager.addAndRemoveManager;

import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;

/**
 * Called only for data rows: OnAddClick for access level 1 and OnRemoveClick for level 2. position
 * is the index captured at bind time.
 */
public interface AddAndRemoveManagerViewRecyclerAdapterListener {


    /**
     * 增加事件
     *
     * @param data     当前选择的addAndRemoveManager数据
     * @param position 选择view的索引
     */
    void OnAddClick(AddAndRemoveManager data, int position);

    /**
     * 移除事件
     *
     * @param data     当前选择的addAndRemoveManager数据
     * @param position 选择view的索引
     */
    void OnRemoveClick(AddAndRemoveManager data, int position);

}
