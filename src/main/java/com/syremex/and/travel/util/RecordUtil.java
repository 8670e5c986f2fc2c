/*
 * Records microphone audio into files on external storage and manages those files.
 * setFileNameAndPath picks an unused path and stores it in the static mFilePath, which
 * startRecording uses as its output, so a name must be set before recording starts. stopRecording
 * stops and releases the single static recorder. The remaining helpers rename, delete or check
 * files and format dates for file names.
 */
package com.syremex.and.travel.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import com.syremex.and.travel.application.LocationApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordUtil {
    /**
     * AUDIO_PATH ends with a separator, so file names can be appended to it directly.
     */
    public final static String AUDIO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/muding_passenger/";
    public final static String RECORD_PATH = Environment.getExternalStorageDirectory() + "/muding_passenger/";
    public final static String FILE_PATH = Environment.getExternalStorageDirectory() + "/muding_passenger";
    private static final String WAV_STRING = ".wav";
    /**
     * Only one recorder exists at a time; null means idle, and both startRecording and
     * stopRecording test for it.
     */
    private static MediaRecorder mRecorder = null;
    private static String mFilePath = null;

    /**
     * 开始录音
     */
    public static void startRecording() {
        // A start while a recorder already exists is ignored, so the current recording carries on.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            //从麦克风源进行录音
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录音输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //设置输出文件的路径
            mRecorder.setOutputFile(mFilePath);
            //设置音频编码器
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            //设置将用于录制的声道个数
            mRecorder.setAudioChannels(1);
            //以每秒samplingRate的采样率对音频进行采样和编码。默认是8000Hz
            mRecorder.setAudioSamplingRate(44100);
            //设置音频编码比特率
            mRecorder.setAudioEncodingBitRate(192000);
            // A failed prepare or start is printed and the recorder is released, so a later start
            // can try again.
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                mRecorder.release();
                mRecorder = null;
            }

        }
    }

    /**
     * 设置录音文件的路径和名称
     */
    public static String setFileNameAndPath() {
        // The name is AUDIO_PATH + "=" + username + "=网约车录音_" + the time to the second + ".wav".
        // If that file already exists, the loop rebuilds the name until the clock reaches a new
        // second. A path that exists as a directory counts as free.
        do {
            mFilePath = AUDIO_PATH + "=" + LocationApplication.username + "=网约车录音_" + getTime(new Date(System.currentTimeMillis())) + WAV_STRING;
            File f = new File(mFilePath);
            if (!f.exists() || f.isDirectory()) {
                break;
            }
        } while (true);
        return mFilePath;
    }

    /**
     * 结束录音
     */
    public static void stopRecording() {
        if (mRecorder != null) {
            try {
                // stop throws RuntimeException when no valid data was recorded, for example when
                // called right after start. The exception is printed, and release still runs.
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            //资源释放
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 录音文件重命名
     *
     * @param srcPath    原文件路由
     * @param targetPath 新文件路由
     */
    public void renameRecordFile(String srcPath, String targetPath) {
        // Null or empty paths do nothing. Otherwise mFilePath is set to targetPath whatever
        // renameTo returns.
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(targetPath)) {
            mFilePath = targetPath;
            File sourceFile = new File(srcPath);
            sourceFile.renameTo(new File(targetPath));
        }
    }

    /**
     * 录音文件删除
     *
     * @param filePath 文件路由
     */
    public static void deleteRecord(String filePath) {
        // Null paths, missing files and directories are left alone.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }

    }

    /**
     * 按录音文件名所用的格式格式化时间
     */
    public static String getTime(Date date) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads. The output has second precision and Chinese unit characters after each field.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        return format.format(date);
    }

    /**
     * 格式化时间
     */
    public static String getEditTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName 文件名称
     * @return true：存在 false：不存在
     */
    public static boolean isFileExisted(String fileName) {
        // Callers pass the bare name: it is trimmed and wrapped with AUDIO_PATH and ".wav". A null
        // name throws NullPointerException.
        fileName = AUDIO_PATH + fileName.trim() + ".wav";
        File file = new File(fileName);
        return file.exists();
    }
}
