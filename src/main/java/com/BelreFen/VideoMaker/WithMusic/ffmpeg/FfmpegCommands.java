/*
 * Builds ffmpeg argument lines as single strings by dropping the given paths, times and sizes into
 * fixed option templates. The two scale methods pick one of three filter chains by comparing mode
 * with the MODE_ constants, and both output at 25 fps. The concat methods take the path of an
 * ffmpeg concat list file, while the others take media paths directly.
 */
package com.BelreFen.VideoMaker.WithMusic.ffmpeg;

public class FfmpegCommands {


	/**
	 * The mode arguments are compared with == against these values, and any int other than
	 * MODE_WIDTH or MODE_HEIGHT takes the plain-scale branch.
	 */
	public static int MODE_WIDTH = 111;
	public static int MODE_HEIGHT = 222;
	public static int MODE_OTHER = 333;

	public static String makeZoomPanArgs(float duration, float entryTimePerItem, String inputImagePath, String outputVideoPath, int resolution) {
		// ffmpeg evaluates d as frames per input image. Duration 10 and entryTimePerItem 2 give
		// d=(10.0+2.0)/2.0, which is 6, with fps=1/2.0, which is one frame every 2 seconds.
		// framerate then interpolates the result up to 25 fps.
		return "-i " + inputImagePath + " -vf zoompan=d=(" + duration + "+" + entryTimePerItem + ")/" + entryTimePerItem + ":fps=1/" + entryTimePerItem + ":s="+resolution+"x"+resolution+",framerate=25:interp_start=0:interp_end=255:scene=100 -c:a copy -shortest -c:v mpeg4 -maxrate 5M -q:v 3 " + outputVideoPath;
	}


	public static String makeScalePadArgs(int mode, String inputVideoPath, String outputVideoPath, int resolution,
	                                      String padColor) {
		if(mode == MODE_WIDTH){
			// For a 1920x1080 source at resolution 720, scale gives 720x405, and pad makes a
			// 720x720 frame with the picture at y offset (720-405)/2, leaving bars above and
			// below.
			return "-i " + inputVideoPath + " -vf scale=" + resolution+":"+
					resolution+":force_original_aspect_ratio=decrease,pad=iw:iw:0:(oh-ih)/2:color="+padColor
			+ " -q:v 3 -r 25 " + outputVideoPath;
		}else if (mode == MODE_HEIGHT){
			// Same fit, but the square takes the scaled height and centres the picture
			// horizontally, for sources taller than wide.
			return "-i " + inputVideoPath + " -vf scale=" + resolution+":"+
					resolution+":force_original_aspect_ratio=decrease,pad=ih:ih:(ow-iw)/2:0:color="+padColor
					+ " -q:v 3 -r 25 " + outputVideoPath;
		}
		else{
			// Plain scale with no padding, so the aspect ratio can stretch. -r 25 as above, so
			// the clips can be joined with -c copy.
			return "-i " + inputVideoPath + " -vf scale=" + resolution+":"+resolution
					+ " -q:v 3 -r 25 " + outputVideoPath;
		}

	}

	public static String makeTrimScaleArgs(int mode, String trimStartTime, String inputVideoPath, String trimEndTime,
                                           String outputVideoPath, int resolution, String padColor) {
		if(mode == MODE_WIDTH){
			// With -ss and -to after -i they act as output options, so ffmpeg decodes from the
			// start and drops frames outside the range.
			return "-i " + inputVideoPath + " -ss " + trimStartTime +
					" -to " + trimEndTime +
					" -vf scale=" + resolution+":"+
					resolution+":force_original_aspect_ratio=decrease,pad=iw:iw:0:(oh-ih)/2:color="+padColor
					+ " -q:v 3 -r 25 " + outputVideoPath;
		}else if(mode == MODE_HEIGHT){
			return "-i " + inputVideoPath +
					" -ss " + trimStartTime +
					" -to " + trimEndTime +
					" -vf scale=" + resolution+":"+resolution+
					":force_original_aspect_ratio=decrease,pad=ih:ih:(ow-iw)/2:0:color="+padColor
					+ " -q:v 3 -r 25 " + outputVideoPath;
		}else{
			return "-i " + inputVideoPath +
					" -ss " + trimStartTime +
					" -to " + trimEndTime
					+ " -vf scale=" + resolution+":"+resolution
					+ " -q:v 3 -r 25 " + outputVideoPath;
		}
	}

	public static String makeConcatListArgs(String fileListPath, String outputVideoPath) {
		// -safe 0 lets the list name absolute paths, -c copy joins streams without re-encoding,
		// and -y overwrites an existing output.
		return "-f concat -safe 0 -i " + fileListPath + " -c copy -y " + outputVideoPath;
	}

	public static String makeImageLoopArgs(String inputImagePath, String outputVideoPath, float duration, int resolution) {
		return "-loop 1 -i " + inputImagePath + " -r 20 -t " + duration + " -vcodec mpeg4 -q:v 3"+" -vf scale=" + resolution+":"+resolution + " " + outputVideoPath;
	}

	public static String makeMergeAudioArgs(String videoPath, String audioPath, String outputVideoPath) {

		return "-i " + videoPath + " -i " + audioPath + " -vcodec mpeg4 -q:v 3 -c:v copy -c:a aac -strict experimental -shortest " + outputVideoPath;
	}

	public static String makeConcatCopyArgs(String fileListPath, String outputVideoPath) {
		return "-f concat -safe 0 -i " + fileListPath + " -vcodec mpeg4 -c copy " + outputVideoPath;
	}

	public static String makeOverlayArgs(String loopVideoPath, String overlayPath, String outputVideoPath) {
		return "-i " + loopVideoPath + " -i " + overlayPath + " -filter_complex [0:v][1:v]overlay=0:0 -vcodec mpeg4 -q:v 3 -acodec copy " + outputVideoPath;
	}
}
