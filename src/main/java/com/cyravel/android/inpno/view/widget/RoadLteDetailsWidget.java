/*
 * Fills an LTE serving-cell details panel from a CellGeneralInfo. initView binds the text views,
 * and setData relies on those bindings. For null input setData hides the whole widget; otherwise
 * it writes RSRP, RSRQ, SINR, cell id, the trimmed EARFCN, an optional cell name and up to six
 * neighbour PCIs. An empty cell name or an empty neighbour result hides just the matching row.
 */
package com.cyravel.android.inpno.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.CellLte;

import java.util.Iterator;
import java.util.List;

public class RoadLteDetailsWidget extends BaseSimpleWidget {

	
	private LinearLayout mGroupPopCell = null; //小区信息的最外围布局
	private TextView mPopRsrp = null;
	private TextView mPopCi = null;
	private TextView mPopRsrq = null;
	private TextView mPopEarfcn = null;
	private TextView mPopSinr = null;
	private TextView mPopCellName = null;
	private TextView mPopPciView = null; //邻区pci 	
	private ViewGroup mGroupNeighbors;  //存放邻区pci的 布局


	public RoadLteDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// A null argument makes the widget inflate its own layout; otherwise the caller's view is
		// reused and must contain every id looked up below.
		if (view == null) {
			mView = mInflater.inflate(
					R.layout.layout_road_lte_details, null);
		} else {
			mView = view;
		}

		// 添加相应的部件
		mPopCellName = (TextView) mView.findViewById(R.id.pop_cell);
		mPopRsrp = (TextView) mView.findViewById(R.id.pop_rsrp); // 信号强度
		mPopRsrq = (TextView) mView.findViewById(R.id.pop_rsrq); // 信号质量
		mPopSinr = (TextView) mView.findViewById(R.id.pop_sinr); // SINR
		mPopCi = (TextView) mView.findViewById(R.id.pop_ci); // 基站id
		mPopEarfcn = (TextView) mView.findViewById(R.id.pop_earfcn); // 频点
		mPopPciView = (TextView) mView.findViewById(R.id.pop_neighbours_pci); // 邻区
		mGroupNeighbors = (ViewGroup) mView
				.findViewById(R.id.ll_neighbours_pci);
		mGroupPopCell = (LinearLayout) mView.findViewById(R.id.ll_pop_cell);

	}

	@Override
	public void setOnClickListener() {

	}

	@SuppressLint("NewApi")
	public void setData(CellGeneralInfo generalinfo,String ippcellname) {
		// Null input hides the widget and leaves the earlier texts in the views as they were.
		if (generalinfo == null) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);

		// 在这里处理数据
		mPopRsrp.setText(String.valueOf(generalinfo.getRsrp())); // 信号强度
		mPopRsrq.setText(String.valueOf(generalinfo.getRsrq())); // 信号质量
		mPopSinr.setText(String.valueOf(generalinfo.getSinr())); // SINR
		mPopCi.setText(String.valueOf(generalinfo.getCid())); // 基站ID
		// 频点只取 "/" 之前的部分
		String arfcnWithMode = generalinfo.getEARFCN();
		String arfcn = "";
		if (arfcnWithMode != null) {
			// A null EARFCN leaves the field empty; for example "1825/3" becomes "1825".
			arfcn = arfcnWithMode.substring(0, arfcnWithMode.indexOf("/"));
		}
		mPopEarfcn.setText(arfcn); // 频点

		if (TextUtils.isEmpty(ippcellname)) {
			mGroupPopCell.setVisibility(View.GONE);
		} else {
			mGroupPopCell.setVisibility(View.VISIBLE);
			mPopCellName.setText(ippcellname); // 服务小区名 
		}

		// 处理邻区
		List<CellLte> lteList = generalinfo.getLteList(); // 邻区信息
		StringBuilder neighboursPci = new StringBuilder(); // 处理邻区信息
		try {
			if (lteList != null && !lteList.isEmpty()) {
				// 最多显示6个邻区
				int i = 0;
				// Each PCI is appended with a trailing comma and the counter stops the loop after
				// the sixth, so eight neighbours 11 to 18 give "11,12,13,14,15,16," before
				// trimming.
				for (CellLte cellInfoLte : lteList) {
					neighboursPci.append(cellInfoLte.getPci()).append(",");
					i++;
					if (i == 6) {
						break;
					}
				}
			}
			// Trimming turns "11,12," into "11,12"; the empty catch lets any exception here or
			// from getPci fall through, so the visibility step below still runs.
			if (neighboursPci.lastIndexOf(",") == neighboursPci.length() - 1) {
				// 删除末尾的逗号
				neighboursPci.deleteCharAt(neighboursPci.length() - 1);
			}
		} catch (Exception e) {

		}
		// Visibility follows the built text, so an absent or empty neighbour list hides the
		// neighbour row.
		if (TextUtils.isEmpty(neighboursPci)) {
			mGroupNeighbors.setVisibility(View.GONE);
		} else {
			mGroupNeighbors.setVisibility(View.VISIBLE);
			mPopPciView.setText(neighboursPci.toString()); // 邻区pci
		}
	}
}
