/*
 * Lists the current user's saved audio recordings from the recording directory and lets the user
 * play, rename or delete each one. On create, it scans the directory for files whose names, split
 * on "=", carry the current username as the second part. It builds a RecordBean for each match,
 * holding display name, path, duration and last-modified time, and shows them through
 * RecordAdapter. One rename dialog is built up front and shared by all rows: a row's edit button
 * stores its index in currentEditIndex, and the dialog's save button renames that file and updates
 * the bean in place. A single MediaPlayerUtils instance serves every row and is released in both
 * onPause and onDestroy.
 */
package com.syremex.and.travel.activity.person;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.adapter.DividerItemDecoration;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.RecordBean;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.MediaPlayerUtils;
import com.syremex.and.travel.util.RecordUtil;
import com.syremex.and.travel.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineRecordingActivity extends BaseActivity {
	private static final String TAG = MineRecordingActivity.class.getSimpleName();  // 日志标记

	private Context mContext;
	private RecyclerView rvRecording;
	private RecordAdapter recordAdapter;
	private List<RecordBean> recordList = new ArrayList<>();
	private ImageView luyin;
	private TextView luyin_tv;
	private LinearLayout ll_0, ll_1;

	@Override
	protected void HandleTitleBarEvent(BaseActivity.TitleBar component, View v) {
		if (component.equals(BaseActivity.TitleBar.LEFT)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_recording);
		mContext = this;
		setNavBtn(R.mipmap.ic_back_white, "");
		setTitle(getString(R.string.text_recording_title));
		setBlue();
		initView();
		// The scan must follow initView, because showData uses rvRecording. The dialog is built
		// before any row's edit button can open it.
		getAllFileName(RecordUtil.RECORD_PATH);
		showEditDialog();

		// When no file matched the current user, both ll_0 and ll_1 are made visible.
		if (recordList.size() <= 0 || recordList == null) {
			ll_0.setVisibility(View.VISIBLE);
			ll_1.setVisibility(View.VISIBLE);
		}

	}

	private void initView() {
		rvRecording = (RecyclerView) findViewById(R.id.rv_recording);
		luyin = (ImageView) findViewById(R.id.luyin);
		luyin_tv = (TextView) findViewById(R.id.luyin_tv);
		ll_0 = (LinearLayout) findViewById(R.id.ll_0);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
	}

	private String wavStr = ".wav";

	/**
	 * File names are read as "=" separated parts. For "x=user1=Trip.wav", index 1 ("user1") is
	 * compared with the current username, and index 2 ("Trip.wav") is turned into the display
	 * name. If the directory does not exist, File.mkdir creates only its last level and nothing is
	 * listed on this run.
	 */
	private void getAllFileName(String path) {
		File file = new File(path); // 获取其file对象
		if (!file.exists()) {// 判断是否存在
			file.mkdir();// 不存在创建
		} else {
			File[] fs = file.listFiles();   // 遍历path下的文件和目录，放在File数组中
			if (fs != null) {
				for (int j = 0; j < fs.length; j++) {
					String[] splitStr = fs[j].getName().toString().split("=");
					// Names with fewer than two "=" separators give fewer than three parts and are
					// skipped. An empty owner part is skipped as well.
					if (splitStr.length > 2) {
						if (!TextUtils.isEmpty(splitStr[1])) {
							if (LocationApplication.username.equals(splitStr[1])) {
								RecordBean mRecordBean = new RecordBean();
								//录音名称
								mRecordBean.setRecordName(mediaPlayerUtils.getAudioName(splitStr[2]));
								//路径
								mRecordBean.setRecordPath(fs[j].getAbsolutePath());
								Uri uri = Uri.fromFile(fs[j]);
								//长度
								mRecordBean.setTotalDuration(mediaPlayerUtils.getTotalDuration(this, uri));
								mRecordBean.setRecordTime(RecordUtil.getEditTime(new Date(fs[j].lastModified())));
								recordList.add(mRecordBean);
							}
						}
					}
				}
				// showData runs whenever listFiles returned an array, including when nothing
				// matched, so the adapter is attached even for an empty list.
				if (recordList != null) {
					showData();
				}
			}
		}

	}

	/**
	 * The first call creates the adapter, the layout manager and the divider. Later calls only
	 * notify, which keeps the divider decoration from being added twice.
	 */
	private void showData() {
		if (recordAdapter == null) {
			recordAdapter = new RecordAdapter(mContext, recordList);
			rvRecording.setLayoutManager(new LinearLayoutManager(this));
			rvRecording.addItemDecoration(new DividerItemDecoration(mContext, 1));
			rvRecording.setAdapter(recordAdapter);
		} else {
			recordAdapter.notifyDataSetChanged();
		}
	}

	private EditText etRecording;              // 录音文本的编辑框
	private Button btnRecordingCancel;        // 编辑取消
	private Button btnRecordingSave;          // 编辑保存
	private Dialog saveDialog;          // 编辑对话框
	/**
	 * This is set by a row's edit button before the dialog opens, and the save button reads it to
	 * know which bean to rename.
	 */
	private int currentEditIndex;             // 保存当前编辑项与列表数据项的下标
	/**
	 * 显示录音文本的编辑对话框
	 */
	private void showEditDialog() {
		saveDialog = new Dialog(mContext, R.style.BottomDialog);
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_record, null);
		saveDialog.setContentView(mView);
		// These are the layout params of the dialog's root view after setContentView. The width
		// becomes the screen width minus 16dp converted to pixels, and the bottom margin becomes
		// 8dp.
		ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
		mParams.width = getResources().getDisplayMetrics().widthPixels - AppUtils.dip2px(mContext, 16f);
		mParams.bottomMargin = AppUtils.dip2px(mContext, 8f);
		mView.setLayoutParams(mParams);
		saveDialog.setCanceledOnTouchOutside(true);
		saveDialog.getWindow().setGravity(Gravity.CENTER);
		etRecording = (EditText) mView.findViewById(R.id.et_recording);
		btnRecordingCancel = (Button) mView.findViewById(R.id.btn_recording_cancel);
		btnRecordingSave = (Button) mView.findViewById(R.id.btn_recording_save);

		//取消编辑对话框
		btnRecordingCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveDialog.dismiss();
			}
		});

		//保存录音文本
		btnRecordingSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Picks the bean for the row whose edit button opened the dialog, using the shared
				// index.
				myRecordBean = recordList.get(currentEditIndex);
				audioName = etRecording.getText().toString().trim();
				if (!TextUtils.isEmpty(audioName)) {
					// If a file with the same "=" + username + "=" + name pattern already exists,
					// only a toast is shown and the dialog stays open for another try.
					if (recordUtil.isFileExisted("=" + LocationApplication.username + "=" + audioName)) {
						ToastHelper.showToast(getString(R.string.text_repeat));
					} else {
						// The new path uses the same "=" + username + "=" layout that the
						// directory scan parses, with the typed name and ".wav".
						newRecordPath = RecordUtil.AUDIO_PATH + "=" + LocationApplication.username + "=" + audioName + wavStr;
						setNewPath();
					}
				} else {
					String recordName = getString(R.string.text_record_name);
					// When the input is empty, audioName adds nothing. The name becomes the
					// localized default record name plus the current time from RecordUtil.getTime.
					// This branch does not check for an existing file.
					newRecordPath = RecordUtil.AUDIO_PATH + "=" + LocationApplication.username + "=" + audioName + recordName + RecordUtil.getTime(new Date(System.currentTimeMillis())) + wavStr;
					setNewPath();
				}

			}
		});

	}

	/**
	 * 设置录音文件的重命名
	 */
	private void setNewPath() {
		// The file is renamed on disk first. The bean then takes its display name from the new
		// file name through getAudioName, as the scan does, and only the edited row is rebound
		// before the input is cleared and the dialog is closed.
		recordUtil.renameRecordFile(myRecordBean.getRecordPath(), newRecordPath);
		File newFile = new File(newRecordPath);
		myRecordBean.setRecordName(mediaPlayerUtils.getAudioName(newFile.getName()));
		myRecordBean.setRecordPath(newRecordPath);
		recordAdapter.notifyItemChanged(currentEditIndex);
		etRecording.setText("");
		saveDialog.dismiss();

	}

	RecordBean myRecordBean;//要修改的录音对象
	private String audioName;//修改的录音名字


	/**
	 * A single player helper is shared by all rows. Each play click passes its row position and
	 * its own start/stop callbacks to it.
	 */
	private MediaPlayerUtils mediaPlayerUtils = new MediaPlayerUtils();
	private RecordUtil recordUtil = new RecordUtil();
	private String newRecordPath;
	/* 录音适配器 */
	public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {
		private Context context;
		/**
		 * This is the same list object as the activity's recordList, so a row removed here also
		 * disappears from the list that the save handler indexes into.
		 */
		private List<RecordBean> recordList;

		public RecordAdapter(Context context, List<RecordBean> recordList) {
			this.context = context;
			this.recordList = recordList;
		}

		class RecordHolder extends RecyclerView.ViewHolder {
			public SwipeMenuLayout smlRecord;

			public FrameLayout flRecordPlayer;
			public ImageView ivRecordPlayer;
			public TextView tvRecordName;
			public TextView tvRecordTime;
			public Chronometer chronometerRecord;
			public TextView tvRecordLine;
			public TextView tvRecordDuration;

			public ImageButton ibtnRecordEdit;
			public ImageButton ibtnRecordDelete;

			public RecordHolder(View itemView) {
				super(itemView);
				smlRecord = (SwipeMenuLayout) itemView.findViewById(R.id.sml_record);
				flRecordPlayer = (FrameLayout) itemView.findViewById(R.id.fl_record_player);
				ivRecordPlayer = (ImageView) itemView.findViewById(R.id.iv_record_player);
				tvRecordName = (TextView) itemView.findViewById(R.id.tv_record_name);
				tvRecordTime = (TextView) itemView.findViewById(R.id.tv_record_time);
				chronometerRecord = (Chronometer) itemView.findViewById(R.id.chronometer_record);
				tvRecordLine = (TextView) itemView.findViewById(R.id.tv_record_line);
				tvRecordDuration = (TextView) itemView.findViewById(R.id.tv_record_duration);
				ibtnRecordEdit = (ImageButton) itemView.findViewById(R.id.ibtn_record_edit);
				ibtnRecordDelete = (ImageButton) itemView.findViewById(R.id.ibtn_record_delete);
			}
		}

		/**
		 * 创建ViewHolder
		 */
		@Override
		public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
		}

		/**
		 * 设置数据
		 */
		@Override
		public void onBindViewHolder(final RecordAdapter.RecordHolder holder, final int position) {
			// The separator line starts hidden on every bind, so a recycled holder does not keep
			// the visible state from a row that was playing.
			holder.tvRecordLine.setVisibility(View.INVISIBLE);
			final RecordBean recordBean = recordList.get(position);
			holder.tvRecordName.setText(recordBean.getRecordName());
			holder.tvRecordTime.setText(recordBean.getRecordTime());
			holder.tvRecordDuration.setText(AppUtils.timeFormat(recordBean.getTotalDuration()));

			// Each tick shows the time elapsed since the base set in animStart, formatted by
			// AppUtils.timeFormat.
			holder.chronometerRecord.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					long time = SystemClock.elapsedRealtime() - chronometer.getBase();
					String result = AppUtils.timeFormat(time);
					chronometer.setText(result);
				}
			});

			holder.flRecordPlayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File file = new File(recordBean.getRecordPath());
					Uri uri = Uri.fromFile(file);
					// The callbacks registered next drive this row's UI. animStart resets the
					// chronometer base to now, starts it and shows the pause icon. animStop stops
					// it, clears the text and restores the play icon.
					mediaPlayerUtils.initMediaPlayer(mContext, uri, position);
					mediaPlayerUtils.setControlAnimaState(new MediaPlayerUtils.ControlAnimaState() {
						@Override
						public void animStart() {
							holder.chronometerRecord.setBase(SystemClock.elapsedRealtime());
							holder.chronometerRecord.start();
							holder.chronometerRecord.setVisibility(View.VISIBLE);
							holder.tvRecordLine.setVisibility(View.VISIBLE);
							holder.ivRecordPlayer.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_pause_blue));
						}

						@Override
						public void animStop() {
							holder.chronometerRecord.stop();
							holder.chronometerRecord.setText("");
							holder.tvRecordLine.setVisibility(View.INVISIBLE);
							holder.ivRecordPlayer.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_play));

						}
					});
				}
			});

			holder.ibtnRecordEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {        // 弹出对话框，复写录音文本
					// Stores the row index for the save handler, shows the current name as the
					// hint, and empties the field. It then closes the swipe menu so the row slides
					// back.
					currentEditIndex = position;
					etRecording.setHint(recordBean.getRecordName());
					saveDialog.show();
					etRecording.setText("");
					holder.smlRecord.quickClose();
				}
			});

			holder.ibtnRecordDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file is deleted first, then the bean is removed from the shared list.
					// notifyDataSetChanged rebinds every row, so the positions captured by the
					// click listeners are refreshed after the removal.
					recordUtil.deleteRecord(recordBean.getRecordPath());
					recordList.remove(position);
					recordAdapter.notifyDataSetChanged();
				}
			});

		}

		/**
		 * @return 返回数据项个数
		 */
		@Override
		public int getItemCount() {
			return recordList.size();
		}

	}


	/* 生命周期 */
	@Override
	protected void onPause() {
		super.onPause();
		mediaPlayerUtils.releaseAudio();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayerUtils.releaseAudio();
	}

}
