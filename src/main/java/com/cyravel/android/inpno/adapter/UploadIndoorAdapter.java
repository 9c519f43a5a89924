/*
 * Lists indoor data files with their upload state and handles three row actions. A tap on the row
 * goes to OnItemClickListener.onItemClick. A tap on the state icon asks the listener to upload
 * when the status allows it. A tap on the share icon opens a share dialog for the data file and
 * its image. Upload events arrive through the update methods, which find the row by file name,
 * change the bean in place and redraw only that row. Drawing of the ring and state icon is handed
 * to UploadOutdoorAdapter.showState.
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
import com.cyravel.android.inpno.obj.IndoorFileStateBean;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.ringprogressbar.RingProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadIndoorAdapter extends RecyclerView.Adapter<UploadIndoorAdapter.FileViewHolder> {

    private Context mContext;
    /**
     * Created in the constructor and never replaced; setData, clearData and delete change only its
     * contents.
     */
    private List<IndoorFileStateBean> data;
    private OnItemClickListener mListener;

    public void setData(List<IndoorFileStateBean> data) {
        // The caller's rows are copied. Passing getData() itself leaves the list empty, because it
        // is cleared before addAll reads it.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_file_item_layout, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        final IndoorFileStateBean bean = data.get(position);
        if (bean != null) {
            // A missing path, or one ending in indoor_blank.png, counts as no image. The share
            // handler below applies the same test.
            if (!TextUtils.isEmpty(bean.getImagePath()) && !bean.getImagePath().endsWith("indoor_blank.png")) {
                BGAImage.display(holder.fileImgView, R.drawable.icon_resource_xls, bean.getImagePath(), Util.dp2px(50));
            } else {
                // setImageResource(0) clears any picture left from the row this recycled holder
                // showed before, so only the xls background shows.
                holder.fileImgView.setImageResource(0);
                holder.fileImgView.setBackgroundResource(R.drawable.icon_resource_xls);
            }
            holder.nameView.setText(bean.getFileName());
            holder.timeView.setText(bean.getCreateTime());
            holder.sizeView.setText(FileUtil.getFileSize(bean.getFileSize()));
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
                        // Clickability is turned off before upload is called, so repeated taps
                        // can't start the same upload twice before the row redraws. On the next
                        // bind, setOnClickListener makes the view clickable again.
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
                    if (!Variable.isVip) {
                        ToastUtil.showToast(mContext, "");
                    }

                    // The data file path is built from stored login and project values, not from
                    // the bean. For example, login name user1, project id 7 and file a.csv give
                    // FILE_DIRECTOR_LOG_INDOOR/user1/7/a.csv. SPUtil.getInt is given 0 as its
                    // default.
                    int projectId = SPUtil.getInt(mContext, "project_id", 0);
                    String loginName = SPUtil.getString(mContext, "login_name");
                    String dataFileName = Variable.FILE_DIRECTOR_LOG_INDOOR + "/" + loginName + "/" + projectId + "/" + bean.getFileName();
                    File dataFile = new File(dataFileName);
                    // Stays null when the row has no real image, and is then passed to the dialog
                    // as null.
                    File imgFile = null;
                    if (!TextUtils.isEmpty(bean.getImagePath()) && !bean.getImagePath().endsWith("indoor_blank.png")) {
                        imgFile = new File(bean.getImagePath());
                    }
                    DialogUtil.getInstance().showShareDialog(mContext, imgFile, dataFile);
                }
            });
            // Runs on every bind, after the listeners are set, so the ring and icon follow the
            // bean's current status and progress.
            UploadOutdoorAdapter.showState(holder.progressBar, holder.stateView, bean.getStatus(), bean.getProgress());
        }
    }

    @Override
    public int getItemCount() {
        if (data != null && !data.isEmpty()) {
            return data.size();
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public UploadIndoorAdapter(Context context) {
        this.mContext = context;
        data = new ArrayList<>();
    }

    public List<IndoorFileStateBean> getData() {
        return data;
    }

    public void delete(int position) {
        // Only an empty list is guarded against. A position outside 0 to size−1 makes remove throw
        // IndexOutOfBoundsException. notifyDataSetChanged rebinds every row because later
        // positions shift.
        if (data != null && !data.isEmpty()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView fileImgView;//文件图标
        private TextView nameView;//文件名
        private TextView timeView;//创建时间
        private TextView sizeView;//文件大小
        private RingProgressBar progressBar;//进度条图标
        private ImageView stateView;//状态图标
        private RelativeLayout progressLayout;
        private ImageView shareView;

        public FileViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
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

    //状态： 0：未操作   1：上传中   2：上传失败  3：已上传
    public void updateWaiting(IndoorFileStateBean fileBean) {
        int index = getTargetItem(fileBean);
        // -1 means no row has that file name, for example after delete or clearData during an
        // upload. The event is then ignored.
        if (index == -1) return;
        IndoorFileStateBean bean = data.get(index);
        if (bean != null) {
            bean.setStatus("0");
            // Only this method sets the update time; the other update methods leave it unchanged.
            bean.setUpdateTime(System.currentTimeMillis());
            notifyItemChanged(index);
        }
    }

    public void updateProgress(IndoorFileStateBean fileBean, int progress) {
        int index = getTargetItem(fileBean);
        if (index == -1) return;
        IndoorFileStateBean bean = data.get(index);
        if (bean != null) {
            bean.setStatus("1");
            // The uploaded byte count comes from the caller's bean, while the percentage comes
            // from the progress parameter.
            bean.setUploadSize(fileBean.getUploadSize());
            bean.setProgress(progress);
            notifyItemChanged(index);
        }
    }

    public void updateSuccess(IndoorFileStateBean fileBean) {
        int index = getTargetItem(fileBean);
        if (index == -1) return;
        IndoorFileStateBean bean = data.get(index);
        if (bean != null) {
            bean.setStatus("3");
            notifyItemChanged(index);
        }
    }

    public void updateError(IndoorFileStateBean fileBean) {
        int index = getTargetItem(fileBean);
        if (index == -1) return;
        IndoorFileStateBean bean = data.get(index);
        if (bean != null) {
            bean.setStatus("2");
            // The uploaded byte count goes back to zero on failure. The stored progress value is
            // left as it was.
            bean.setUploadSize(0L);
            notifyItemChanged(index);
        }
    }

    private int getTargetItem(IndoorFileStateBean fileBean) {
        // This is a linear scan by file name using TextUtils.equals, which treats two null names
        // as equal. When names are duplicated, only the first matching row is ever updated.
        for (int i = 0; i < data.size(); i++) {
            IndoorFileStateBean bean = data.get(i);
            if (TextUtils.equals(fileBean.getFileName(), bean.getFileName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * onItemClick comes from a tap on the row, and upload comes from the state icon once canUpload
     * accepts the status.
     */
    public interface OnItemClickListener {
        void onItemClick(IndoorFileStateBean bean);

        void upload(IndoorFileStateBean bean);
    }
}
