package tool.djmusicmixer.djsongmixer.djnamemixer;

/**
 * One frame of FFT bytes for a Renderer.
 */
public class FFTData {
	public byte[] bytes;

	public FFTData(byte[] bytes) {
		this.bytes = bytes;
	}
}
