/*
 * Shows outdoor log files as RecyclerView rows and keeps each row's upload state in step with
 * uploads reported from outside. The adapter owns its list. setData copies items in.
 * updateWaiting, updateProgress, updateSuccess and updateError each find a row by file name,
 * change that bean's status and ask the RecyclerView to rebind only that row. onBindViewHolder
 * then redraws the row through showState. A row tap goes to onItemClick, and a state-icon tap goes
 * to upload when the status allows it. The share icon builds the file's path from two stored
 * preference values and shares that file.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.ringprogressbar.RingProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadOutdoorAdapter extends RecyclerView.Adapter<UploadOutdoorAdapter.FileViewHolder> {

    /**
     * Used to inflate rows, read the stored project id and login name, and share files.
     */
    private Context mContext;
    /**
     * Rows in display order. The list is created empty in the constructor and never replaced, so
     * every method and getData work on the same list object.
     */
    private List<OutdoorFileStateBean> data;
    /**
     * Set through setRecyclerView and read only by updateError, so setRecyclerView must be called
     * before an error is reported.
     */
    private RecyclerView recyclerView;

    /**
     * May stay null; both listener calls below check it before calling.
     */
    private UploadOutdoorAdapter.OnItemClickListener mListener;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Copies the given items into the owned list instead of keeping the caller's list, so later
     * changes to the caller's list do not show here. Then it redraws every row.
     */
    public void setData(List<OutdoorFileStateBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws every row, after which getItemCount returns 0.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public UploadOutdoorAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    @Override
    public UploadOutdoorAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_file_item_layout, parent, false);
        return new UploadOutdoorAdapter.FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UploadOutdoorAdapter.FileViewHolder holder, int position) {
        // A null entry skips all binding, so the recycled row keeps the views and listeners from
        // its previous bind.
        final OutdoorFileStateBean bean = data.get(position);
        if (bean != null) {
            holder.fileImgView.setBackgroundResource(R.drawable.icon_resource_xls);
            holder.nameView.setText(bean.getFileName());
            holder.timeView.setText(bean.getCreateTime());
            holder.sizeView.setText(FileUtil.getFileSize(bean.getFileSize()));


            // Listeners are set on every bind so that each one captures this row's bean rather
            // than the bean a recycled row held before.
            holder.rootView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(bean);
                    }
                }
            });
            holder.stateView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Same test as canUpload. For example, status "2" or a null status starts an
                    // upload, while "1" does not.
                    if (!(TextUtils.equals(bean.getStatus(), "0") || TextUtils.equals(bean.getStatus(), "1") || TextUtils.equals(bean.getStatus(), "3"))) {
                        // The icon stops taking taps at once so a second tap cannot start the same
                        // upload twice. showState makes it clickable again on a later rebind if
                        // the new status allows it.
                        holder.stateView.setClickable(false);
                        if (mListener != null) {
                            mListener.upload(bean);
                        }
                    }
                }
            });
            holder.shareView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // The project id defaults to 0 when unset. For example, user "u1", project 7
                    // and file "a.xls" give FILE_DIRECTOR_LOG + "/u1/7/a.xls".
                    final int id = SPUtil.getInt(mContext, "project_id", 0);
                    final String userName = SPUtil.getString(mContext, "login_name");
                    String filePath = Variable.FILE_DIRECTOR_LOG + "/" + userName + "/" + id + "/" + bean.getFileName();
                    File file = new File(filePath);
                    Util.shareFile(mContext, file);
                }
            });
            // Runs after the listeners are set because setOnClickListener makes a view clickable,
            // so showState's setClickable has to come last to decide whether the icon takes taps.
            updateItem(holder, bean);
        }
    }

    @Override
    public int getItemCount() {
        return data != null && !data.isEmpty() ? data.size() : 0;
    }

    public void setOnItemClickListener(UploadOutdoorAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy. Changing it without a notify call leaves the
     * rows out of date.
     */
    public List<OutdoorFileStateBean> getData() {
        return data;
    }

    /**
     * position must lie within the list, since List.remove throws otherwise; an empty list is left
     * alone. Every row is redrawn because the positions of later rows shift down by one.
     */
    public void delete(int position) {
        if (data != null && !data.isEmpty()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    //---------------------------------------上传状态更新--------------------------------------------------------

    /**
     * 更新错误状态
     *
     * @param task
     */
    public void updateError(OutdoorFileStateBean task) {
        // Matches by file name, so the task may be a different bean object from the one held in
        // the list.
        int position = getTargetItem(task);
        if (position != -1) {
            FileViewHolder holder = (FileViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            final OutdoorFileStateBean target = data.get(position);
            if (target != null) {
                // Status "2" makes showState draw a ring of 0 and the sync icon and make the icon
                // tappable again. The upload size is reset to 0.
                target.setStatus("2");
                target.setUploadSize(0L);
                // Rebinds only this row, through onBindViewHolder.
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 上传进度更新
     *
     * @param task
     * @param progress
     */
    public void updateProgress(OutdoorFileStateBean task, int progress) {
        int position = getTargetItem(task);
        if (position != -1) {
            final OutdoorFileStateBean target = data.get(position);
            if (target != null) {
                target.setStatus("1");
                // The upload size comes from the task but the progress comes from the argument.
                // For example, progress 42 draws the ring at 42, because status "1" counts as
                // busy.
                target.setUploadSize(task.getUploadSize());
                target.setProgress(progress);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 上传完成
     *
     * @param task
     */
    public void updateSuccess(OutdoorFileStateBean task) {
        int position = getTargetItem(task);
        if (position != -1) {
            final OutdoorFileStateBean target = data.get(position);
            if (target != null) {
                // Status "3" draws a full ring of 100 with a checkbox icon and blocks further
                // uploads. The upload size and progress are left as they were.
                target.setStatus("3");
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 设为等待上传状态
     *
     * @param task
     */
    public void updateWaiting(OutdoorFileStateBean task) {
        int position = getTargetItem(task);
        if (position != -1) {
            final OutdoorFileStateBean target = data.get(position);
            if (target != null) {
                target.setStatus("0");
                // Records when the row went back to waiting, in milliseconds since the epoch. The
                // ring keeps the stored progress because "0" counts as busy.
                target.setUpdateTime(System.currentTimeMillis());
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 获取与当前上传任务相关的条目 position
     * 按文件名比较
     *
     * @param task
     * @return 未找到时返回 -1
     */
    private int getTargetItem(OutdoorFileStateBean task) {
        // A linear scan that returns the first match, so when two rows share a file name only the
        // first is ever updated. TextUtils.equals also treats two null names as a match.
        for (int i = 0; i < data.size(); i++) {
            OutdoorFileStateBean bean = data.get(i);
            if (TextUtils.equals(task.getFileName(), bean.getFileName())) {
                return i;
            }
        }
        return -1;
    }

    private void updateItem(final UploadOutdoorAdapter.FileViewHolder holder, OutdoorFileStateBean task) {
        // Reads the bean's stored status and progress, so the update methods must change the bean
        // before they notify.
        showState(holder.progressBar, holder.stateView, task.getStatus(), task.getProgress());
    }

    /**
     * Draws a row's upload state: "0" waiting, "1" uploading (progress on the ring), "2" failed, "3"
     * uploaded, anything else not uploaded yet. The icon takes taps (to upload) only when
     * {@link #canUpload}.
     */
    static void showState(RingProgressBar progressBar, ImageView stateView, String status, long progress) {
        // busy covers waiting and uploading, the two states that show stored progress. For
        // example, "1" with progress 42 gives a ring of 42, "2" gives 0 and "3" gives 100.
        boolean busy = TextUtils.equals(status, "0") || TextUtils.equals(status, "1");
        progressBar.setProgress(TextUtils.equals(status, "3") ? 100 : busy ? (int) progress : 0);
        stateView.setImageResource(TextUtils.equals(status, "0") ? android.R.drawable.ic_menu_recent_history
                : TextUtils.equals(status, "1") ? android.R.drawable.stat_sys_upload
                : TextUtils.equals(status, "2") ? android.R.drawable.ic_popup_sync
                : TextUtils.equals(status, "3") ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_menu_upload);
        stateView.setClickable(canUpload(status));
    }

    /** Whether a file of this status may be uploaded: not "0" (waiting), "1" (uploading) or "3" (done). */
    static boolean canUpload(String status) {
        // A null or unlisted status returns true, so such a file can be uploaded.
        return !(TextUtils.equals(status, "0") || TextUtils.equals(status, "1") || TextUtils.equals(status, "3"));
    }

    /**
     * Finds each child view once, when the row is created, so later binds reuse the references.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView fileImgView;
        private TextView nameView;
        private TextView timeView;
        private TextView sizeView;
        private RingProgressBar progressBar;
        private ImageView stateView;
        private RelativeLayout progressLayout;
        private ImageView shareView;

        public FileViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            fileImgView = (ImageView) itemView.findViewById(R.id.iv_file);
            nameView = (TextView) itemView.findViewById(R.id.tv_file_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_file_time);
            sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
            progressBar = (RingProgressBar) itemView.findViewById(R.id.rpb_progress_ring);
            stateView = (ImageView) itemView.findViewById(R.id.upload_state_icon);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.rl_progress);
            shareView = (ImageView) itemView.findViewById(R.id.iv_share);
        }
    }



    /**
     * onItemClick fires on a row tap. upload fires on a tap of the state icon only when the icon
     * is clickable and canUpload allows the status.
     */
    public interface OnItemClickListener {
        void onItemClick(OutdoorFileStateBean fileStateBean);
        void upload(OutdoorFileStateBean fileStateBean);
    }
}
