/*
 * Renders a settings list in a RecyclerView from ItemBean rows, each shown as a switch, a project
 * spinner or a clickable row depending on its itemType. The caller hands a list to setData, then
 * calls modifyItemValue or notifyItemChangedById to redraw single rows found by itemId.
 * onBindViewHolder sets each row's visible parts and wires clicks to the item's callback.
 * attachSpinner fills the spinner from stored preferences and writes the chosen project id back.
 * Switch state is read from SettingFragment at bind time rather than kept in the adapter.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.ProjectBean;
import com.cyravel.android.inpno.obj.ItemBean;
import com.cyravel.android.inpno.ui.fragment.SettingFragment;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    private Context mContext;
    private List<ItemBean> mItemBeans;
    private Drawable mDrawableExpandable;

    /**
     * Project list last built by attachSpinner; the spinner listener reads this field when a
     * selection happens, so it indexes the list from the most recent spinner bind.
     */
    private List<ProjectBean> projectList;

    public ItemAdapter(Context c) {
        mContext = c;
    }

    /**
     * Keeps the caller's list reference itself, so modifyItemValue edits the caller's ItemBean
     * objects; also loads the expandable drawable with 20dp square bounds before the full refresh.
     */
    public void setData(List<ItemBean> i) {
        mItemBeans = i;
        mDrawableExpandable = mContext.getResources().getDrawable(R.drawable.ic_expandable);
        mDrawableExpandable.setBounds(0, 0, Util.dp2px(20), Util.dp2px(20));
        notifyDataSetChanged();
    }

    /**
     * Redraws only the first row whose itemId matches; the rebind rereads state such as the switch
     * status, which is how an outside change becomes visible. Needs setData to have run first,
     * since it walks mItemBeans directly.
     */
    public void notifyItemChangedById(int itemId) {
        for (int i = 0; i < mItemBeans.size(); i ++) {
            ItemBean item = mItemBeans.get(i);
            if (item.itemId == itemId) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Sets the value of the first item with a matching itemId and redraws that row; does nothing
     * when no list is set or no id matches.
     */
    public void modifyItemValue(int itemId, String value) {
        if (null != mItemBeans) {
            for (int i = 0; i < mItemBeans.size(); i ++) {
                ItemBean item = mItemBeans.get(i);
                if (item.itemId == itemId) {
                    item.value = value;
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_settings, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final ItemBean itemBean = mItemBeans.get(position);
        if (null != itemBean) {
            holder.label.setText(itemBean.labelId);

            // A drawableId of 0 means no icon, so the logo is removed from the layout rather than
            // left blank.
            if (itemBean.drawableId == 0) {
                holder.logoView.setVisibility(View.GONE);
            } else {
                holder.logoView.setVisibility(View.VISIBLE);
                holder.logoView.setImageResource(itemBean.drawableId);
            }

            // Each branch sets the visibility of the switch, arrow and spinner and the root
            // listener, because holders are recycled and would otherwise keep the state of the row
            // they showed before.
            if (itemBean.itemType == SettingFragment.ITEM_TYPE_SWITCH) {
                holder.switchView.setVisibility(View.VISIBLE);
                holder.switchView.setImageResource(R.drawable.selector_main_set);
                // The checked state comes from SettingFragment for this itemId on every bind, not
                // from the recycled view.
                holder.switchView.setSelected(SettingFragment.getCheckedStatus(mContext, itemBean.itemId));
                holder.moreView.setVisibility(View.GONE);
                holder.spinner.setVisibility(View.GONE);
                holder.root.setOnClickListener(null);
                holder.switchView.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // Flips the selection before calling back, so the callback gets the new
                        // state: a switch shown off reports true.
                        holder.switchView.setSelected(!holder.switchView.isSelected());
                        if(null != itemBean.callback) {
                            itemBean.callback.onCheckedChanged(itemBean.itemId, holder.switchView.isSelected());
                        }
                    }
                });
            } else if (itemBean.itemType == SettingFragment.ITEM_TYPE_SPINNER) {
                holder.switchView.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.GONE);
                holder.spinner.setVisibility(View.VISIBLE);
                // The spinner's list and selection are rebuilt from preferences on every bind of a
                // spinner row.
                attachSpinner(holder.spinner);
                holder.root.setOnClickListener(null);
            } else {
                holder.switchView.setVisibility(View.GONE);
                holder.spinner.setVisibility(View.GONE);
                // ITEM_TYPE_NONE rows show no arrow but still forward clicks to onItemClick.
                holder.moreView.setVisibility(itemBean.itemType == SettingFragment.ITEM_TYPE_NONE ? View.GONE : View.VISIBLE);
                holder.root.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        if(null != itemBean.callback) {
                            itemBean.callback.onItemClick(itemBean.itemId);
                        }
                    }
                });
            }
        }
    }

    public void attachSpinner(NiceSpinner spinner) {
        // When no project list is stored, a single default project with id 1 is offered instead.
        String projectData = SPUtil.getString(mContext, "project");
        if (projectData != null) {
            projectList = Util.parseProjectList(projectData);
        } else {
            projectList = new ArrayList<ProjectBean>();
            projectList.add(new ProjectBean(1, "npo测试", "测试虚拟项目"));
        }
        spinner.attachDataSource(projectList);
        // Preselects the first project whose id equals the stored project_id, which defaults to 0;
        // with no match, setSelectedIndex is not called.
        for (int i = 0; i < projectList.size(); i++) {
            ProjectBean projectBean = projectList.get(i);
            if (projectBean.getId() == SPUtil.getInt(mContext, "project_id", 0)) {
                spinner.setSelectedIndex(i);
                break;
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips positions past the current list; a valid pick stores that
                // project's id under project_id, which the next bind uses to preselect it.
                if (projectList != null && projectList.size() > position) {
                    ProjectBean projectBean = projectList.get(position);
                    SPUtil.putInt(mContext, "project_id", projectBean.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData supplies a list.
        return mItemBeans == null ? 0 : mItemBeans.size();
    }

    /**
     * Holds the views of one item_settings row, looked up once per inflated view.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView label;
        ImageView logoView;
        ImageView moreView;
        ImageView switchView;
        View lineView;
        NiceSpinner spinner;

        ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            label = (TextView) itemView.findViewById(R.id.label);
            logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
            moreView = (ImageView) itemView.findViewById(R.id.iv_more);
            switchView = (ImageView) itemView.findViewById(R.id.iv_switch);
            lineView = itemView.findViewById(R.id.v_line);
            spinner = (NiceSpinner) itemView.findViewById(R.id.ns_select);
        }
    }
}
