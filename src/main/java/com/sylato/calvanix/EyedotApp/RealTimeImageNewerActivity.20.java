package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.media.callback.MediaDataCallback;
import com.media.callback.MediaStateCallback;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.MusicLibraryScratchableLatexActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        MediaDataCallback,
        MediaStateCallback,
        CallbackMarker,
        BridgeService.CallbackListener,
        ChangeStateCallback,
        AudioEchoManager.EchoListener,
        getCountBack,
        AudioEncoder.AudioRecordResult,
        PTZCtlView.TouchMoveListener {

    /**
     * Device whose UID addresses every music command sent from this screen.
     */
    private DeviceInfo mCurrentDeviceInfo;
    private ChannelManagement mChannelManagement;
    private DeviceMusicInfo mCurrentPlayMusicInfo;
    /**
     * True while music plays on a sub-camera device; music controls are then blocked.
     */
    private boolean isPlayMusicSubCameraDev;
    private boolean isShowMusicVoiceView;
    /**
     * Play mode cycled 0 to 3 by the mode button.
     */
    private int playMode;
    /**
     * Last reported play state, used to choose between action 1 and action 0 on the play/pause
     * button.
     */
    private int playState;
    private float musicVoiceShowFlag;
    private ImageView music_collection_img;

    /**
     * Receives alarm broadcasts and passes them to the activity's handler. The activity field must
     * be set before registration, or onReceive will fail on null.
     */
    class AlarmMessageReceiver extends BroadcastReceiver {
        RealTimeImageNewerActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The message is stored before the handler is signalled so the handler code for 3399
            // can read it.
            activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
            activity.mHandeler.sendEmptyMessage(3399);
        }
    }

    /**
     * Handles the music-control and music-library buttons. Each playback action is skipped with a
     * toast when no track is loaded or when music is playing on a sub-camera device; only the
     * volume toggle ignores both checks.
     */
    private class CameraControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Starts at -1 so no action code is set until a case assigns one; every command sent
            // to the device carries a code chosen inside its case.
            int action = -1;
            switch (v.getId()) {
                case R.id.music_collection_img:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    // Toggles the favourite state. Removal sends a one-element list of track ids,
                    // while adding sends the id together with the name and download state of the
                    // current track.
                    if (mCurrentPlayMusicInfo.isCollection()) {
                        List<Integer> trackIds = new ArrayList<>();
                        trackIds.add(mCurrentPlayMusicInfo.getTrack_id());
                        mChannelManagement.delFavoriteTrack(mCurrentDeviceInfo.UID, trackIds);
                    } else {
                        mChannelManagement.addFavoriteTrack(mCurrentDeviceInfo.UID, mCurrentPlayMusicInfo.getTrack_id(), mCurrentPlayMusicInfo.getSongName(), mCurrentPlayMusicInfo.getDownloadedState());
                    }

                    break;
                case R.id.play_last_ll:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    action = 3;
                    mChannelManagement.controlMusicPlayStatusToDevice(mCurrentDeviceInfo.UID, action);
                    break;
                case R.id.play_pause_ok_ll:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    // States 0, 3 and 4 send action 1 and states 1 and 2 send action 0. Any other
                    // playState sends nothing, so the button does nothing until a known state
                    // arrives.
                    if (playState == 0
                            || playState == 3
                            || playState == 4) {
                        action = 1;
                        mChannelManagement.controlMusicPlayStatusToDevice(mCurrentDeviceInfo.UID, action);
                    } else if (playState == 1
                            || playState == 2) {
                        action = 0;
                        mChannelManagement.controlMusicPlayStatusToDevice(mCurrentDeviceInfo.UID, action);
                    }
                    break;
                case R.id.play_next_ll:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    action = 4;
                    mChannelManagement.controlMusicPlayStatusToDevice(mCurrentDeviceInfo.UID, action);
                    break;
                case R.id.music_ku:
                    // The library and playlist screens need no current track, so only the
                    // sub-camera check applies here.
                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }
                    Intent intent =new Intent(RealTimeImageNewerActivity.this, MusicLibraryScratchableLatexActivity.class);
                    Bundle data=new Bundle();
                    // The library screen reads the device under the key "deviceInfo", while the
                    // playlist screen below uses "dev"; the keys must match what each screen
                    // reads.
                    data.putSerializable("deviceInfo",  mCurrentDeviceInfo);
                    intent.putExtras(data);
                    // Request code 11 identifies the library result when it comes back to this
                    // activity.
                    startActivityForResult(intent,11);
                    break;
                case R.id.musci_menu:
                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }
                    Intent intents = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dev", mCurrentDeviceInfo);
                    intents.putExtras(bundle);
                    intents.setClass(RealTimeImageNewerActivity.this, MusicPlayListActivity.class);
                    startActivity(intents);

                    break;
                case R.id.music_play_mode_ll:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    // cycle the play mode 0 -> 1 -> 2 -> 3 -> 0
                    if (playMode == 0) {
                        action = 1;
                        mChannelManagement.setMusicPlayMode(mCurrentDeviceInfo.UID, action);
                    } else if (playMode == 1) {
                        action = 2;
                        mChannelManagement.setMusicPlayMode(mCurrentDeviceInfo.UID, action);
                    } else if (playMode == 2) {
                        action = 3;
                        mChannelManagement.setMusicPlayMode(mCurrentDeviceInfo.UID, action);
                    } else if (playMode == 3) {
                        action = 0;
                        mChannelManagement.setMusicPlayMode(mCurrentDeviceInfo.UID, action);
                    }
                    break;
                case R.id.music_voice_ll:
                    // Flips the volume panel flag before redrawing, so setMusicVoiceView must read
                    // the new value.
                    isShowMusicVoiceView = isShowMusicVoiceView ? false : true;
                    setMusicVoiceView();
                    break;
                default:
                    break;
            }
        }
    }
}
