/*
 * Shows WifiFileStateBean files as RecyclerView rows with a picture, upload state and share
 * action, and updates each row as upload progress is reported. The adapter owns its list. setData
 * copies items in. updateWaiting, updateProgress, updateSuccess and updateError each find a row by
 * file name, change that bean's status and rebind that row. Drawing the ring and state icon, and
 * the rule for whether an upload may start, come from UploadOutdoorAdapter's static showState and
 * canUpload, so both lists share the same status codes. Row taps and allowed state-icon taps go to
 * OnItemClickListener, and the share icon opens a share dialog for the file and its picture.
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

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.WifiFileStateBean;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.ringprogressbar.RingProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadWifiAdapter extends RecyclerView.Adapter<UploadWifiAdapter.FileViewHolder> {

    /**
     * Used to inflate rows, read the stored project id and login name, and show the share dialog.
     */
    private Context mContext;
    /**
     * Created empty in the constructor and never replaced, so getData returns the same list that
     * the rows are drawn from.
     */
    private List<WifiFileStateBean> data;

    /**
     * May stay null; both listener calls check it first.
     */
    private UploadWifiAdapter.OnItemClickListener mListener;

    /**
     * Copies the given items rather than keeping the caller's list, then redraws every row.
     */
    public void setData(List<WifiFileStateBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public UploadWifiAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same row layout as UploadOutdoorAdapter, so the view ids in FileViewHolder
        // match.
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_file_item_layout, parent, false);
        return new UploadWifiAdapter.FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UploadWifiAdapter.FileViewHolder holder, int position) {
        // A null entry skips binding, so the recycled row keeps whatever it showed before.
        final WifiFileStateBean bean = data.get(position);
        if (bean != null) {
            // An empty path, or one ending in wifi_blank.png, counts as no picture. The share
            // handler repeats the same test.
            if (TextUtils.isEmpty(bean.getImagePath()) || bean.getImagePath().endsWith("wifi_blank.png")) {
                // Clearing the image matters because rows are recycled; otherwise a previous row's
                // picture would stay on top of the background icon.
                holder.fileImgView.setImageResource(0);
                holder.fileImgView.setBackgroundResource(R.drawable.icon_resource_xls);
            } else {
                // Loads the picture from its path with icon_resource_xls as the placeholder and a
                // size of 50 dp converted to pixels.
                BGAImage.display(holder.fileImgView, R.drawable.icon_resource_xls, bean.getImagePath(), Util.dp2px(50));
            }

            holder.nameView.setText(bean.getFileName());
            holder.timeView.setText(bean.getCreateTime());
            holder.sizeView.setText(FileUtil.getFileSize(bean.getFileSize()));
            // Listeners are reset on each bind so that they capture this row's bean.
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
                    // As on the outdoor list: only a new or failed file is uploaded.
                    if (UploadOutdoorAdapter.canUpload(bean.getStatus())) {
                        // The icon stops taking taps at once so a second tap cannot queue the same
                        // upload twice. showState makes it clickable again on a later rebind if
                        // the status allows it.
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
                    // The project id defaults to 0. For example, user "u1", project 7 and file
                    // "a.xls" give FILE_DIRECTOR_LOG_WIFI + "/u1/7/a.xls".
                    final int id = SPUtil.getInt(mContext, "project_id", 0);
                    final String userName = SPUtil.getString(mContext, "login_name");

                    String path = Variable.FILE_DIRECTOR_LOG_WIFI + "/" + userName + "/" + id + "/" + bean.getFileName();

                    File file = new File(path);
                    File img;
                    // With no real picture, img is passed to the dialog as null.
                    if (TextUtils.isEmpty(bean.getImagePath()) || bean.getImagePath().endsWith("wifi_blank.png")) {
                        img = null;
                    } else {
                        img = new File(bean.getImagePath());
                    }

                    DialogUtil.getInstance().showShareDialog(mContext, img, file);
                }
            });
            // Runs after the listeners are set because setOnClickListener makes the icon
            // clickable, and showState's setClickable must take effect last.
            UploadOutdoorAdapter.showState(holder.progressBar, holder.stateView, bean.getStatus(), bean.getProgress());
        }
    }

    @Override
    public int getItemCount() {
        return data != null && !data.isEmpty() ? data.size() : 0;
    }

    public void setOnItemClickListener(UploadWifiAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    public UploadWifiAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy; edits made to it need a notify call to show.
     */
    public List<WifiFileStateBean> getData() {
        return data;
    }

    /**
     * position must lie within the list, or List.remove throws; an empty list is left unchanged.
     * Every row is redrawn because later positions shift down by one.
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
    public void updateError(WifiFileStateBean task) {
        // Matches by file name, so the task may be a different object from the bean in the list.
        int position = getTargetItem(task);
        if (position != -1) {
            final WifiFileStateBean target = data.get(position);
            if (target != null) {
                // Status "2" draws a ring of 0 and the sync icon and lets the icon be tapped to
                // upload again. The upload size is reset to 0.
                target.setStatus("2");
                target.setUploadSize(0L);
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
    public void updateProgress(WifiFileStateBean task, int progress) {
        int position = getTargetItem(task);
        if (position != -1) {
            final WifiFileStateBean target = data.get(position);
            if (target != null) {
                target.setStatus("1");
                // The upload size is copied from the task while the progress comes from the
                // argument. For example, 42 draws the ring at 42 under status "1".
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
    public void updateSuccess(WifiFileStateBean task) {
        int position = getTargetItem(task);
        if (position != -1) {
            final WifiFileStateBean target = data.get(position);
            if (target != null) {
                // Status "3" draws a full ring and a checkbox icon and blocks further uploads. The
                // size and progress are kept as they were.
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
    public void updateWaiting(WifiFileStateBean task) {
        int position = getTargetItem(task);
        if (position != -1) {
            final WifiFileStateBean target =data.get(position);
            if (target != null) {
                target.setStatus("0");
                // Stamps the time of going back to waiting, in epoch milliseconds. The ring keeps
                // the stored progress because "0" counts as busy.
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
    private int getTargetItem(WifiFileStateBean task) {
        // Returns the first row with an equal file name, so only the first of two duplicate names
        // is ever updated. Two null names also match.
        for (int i = 0; i < data.size(); i++) {
            WifiFileStateBean bean = data.get(i);
            if (TextUtils.equals(task.getFileName(), bean.getFileName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up each child view once, when the row is created.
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
     * onItemClick fires on a row tap. upload fires on a state-icon tap only when canUpload allows
     * the bean's status.
     */
    public interface OnItemClickListener {
        void onItemClick(WifiFileStateBean fileStateBean);

        void upload(WifiFileStateBean fileStateBean);
    }
}
