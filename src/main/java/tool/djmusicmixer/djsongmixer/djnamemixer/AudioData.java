package tool.djmusicmixer.djsongmixer.djnamemixer;

/**
 * One frame of waveform bytes for a Renderer.
 */
public class AudioData {
	public byte[] bytes;

	public AudioData(byte[] bytes) {
		this.bytes = bytes;
	}
}
