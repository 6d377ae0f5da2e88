/*
 * Plays 16-bit PCM through a streaming AudioTrack on the music stream, held in a single instance
 * first built for 8000 Hz mono. Callers fill the public m_audio_bytes array and call SetAudioBuf
 * with a length. Bytes are written only between PlayAudio and StopAudio or free, which set and
 * clear m_blAudioIsPlay. init rebuilds the track for new settings, and IsEqualSize tells whether
 * the stored settings already match a requested set.
 */
package com.mobile.widget.easy7.pt.videocollection;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.mobile.wiget.util.L;

public class AudioTrackUtil extends Thread {
	private static AudioTrackUtil m_Instance = null;

	private volatile boolean m_blAudioIsPlay = false;

	private AudioTrack m_audio_trk;
	private int m_iSamplesPerSec;
	private int m_iAChannels;
	private int m_iBitsPerSample;
	private int m_audio_buf_size;

	public byte[] m_audio_bytes;

	private AudioTrackUtil() {
		// The third value is only stored and compared by IsEqualSize; init always uses 16-bit
		// encoding.
		init(8000, 1, 2);

		// The length passed to SetAudioBuf must not exceed this 204800-byte array.
		m_audio_bytes = new byte[204800];
	}

	public static AudioTrackUtil getInstance()
	{
		if (null == m_Instance) {
			m_Instance = new AudioTrackUtil();
		}
		return m_Instance;
	}

	public void init(int iSamplesPerSec, int iAChannels, int iBitsPerSample) {

		this.m_iSamplesPerSec = iSamplesPerSec;
		this.m_iAChannels = iAChannels;
		this.m_iBitsPerSample = iBitsPerSample;

		int config;
		// Channel counts other than 1 and 2 fall back to mono.
		if (iAChannels == 1) {
			config = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		} else if (iAChannels == 2) {
			config = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		} else {
			config = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		}

		try {
			m_audio_buf_size = AudioTrack.getMinBufferSize(iSamplesPerSec,
					config, AudioFormat.ENCODING_PCM_16BIT);

			// The previous track is released before a new one is built, so repeated init calls
			// hold only one track.
			if (m_audio_trk != null) {
				m_audio_trk.release();
				m_audio_trk = null;
			}

			m_audio_trk = new AudioTrack(AudioManager.STREAM_MUSIC,
					m_iSamplesPerSec, config, AudioFormat.ENCODING_PCM_16BIT,
					m_audio_buf_size, AudioTrack.MODE_STREAM);
		} catch (Exception ex) {
			// On failure the track stays null, which makes PlayAudio, StopAudio, SetAudioBuf and
			// run do nothing with audio.
			m_audio_trk = null;
			ex.printStackTrace();
		}
	}

	public boolean IsEqualSize(int iSamplesPerSec, int iAChannels,
			int iBitsPerSample) {

		if (m_iSamplesPerSec != iSamplesPerSec) {
			return false;
		}

		if (m_iAChannels != iAChannels) {
			return false;
		}

		if (m_iBitsPerSample != iBitsPerSample) {
			return false;
		}
		return true;
	}

	public void PlayAudio() {
		if (m_audio_trk != null) {
			m_audio_trk.play();
		}

		m_blAudioIsPlay = true;
	}

	public void StopAudio() {
		if (m_audio_trk != null) {
			m_audio_trk.stop();
		}

		m_blAudioIsPlay = false;
	}

	public void SetAudioBuf(int len) {
		try {
			if (m_blAudioIsPlay == true && m_audio_trk != null) {
				m_audio_trk.write(m_audio_bytes, 0, len);
				L.d("SetAudioBuf----size:" + len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void free() {
		m_blAudioIsPlay = false;
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			L.d("sleep exceptions...\n", "");
		}
	}

	/**
	 * Returns at once unless PlayAudio has already set the flag. Otherwise it writes the whole
	 * 204800-byte array over and over until StopAudio or free clears the flag.
	 */
	public void run() {
		if (m_audio_trk == null) {
			return;
		}
		m_audio_trk.play();
		while (true && m_blAudioIsPlay) {
			try {

				m_audio_trk.write(m_audio_bytes, 0, m_audio_bytes.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
