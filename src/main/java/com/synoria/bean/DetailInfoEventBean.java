package com.synoria.bean;

/**
 * Tells the detail panel about reading a place's description aloud (InformationTTSLogic): which
 * place, and whether reading started (playing) or ended (complete).
 */
public class DetailInfoEventBean {

	private long poiId;
	private boolean playing;
	private boolean complete;

	public long getPoiId() {
		return poiId;
	}

	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
