/*
 * Maps an integer type code to a new permission descriptor, and returns null for any code that has
 * no case.
 */
package permission2;

public class PermissionFactory {


    /**
     * Each call builds a new instance, so callers never share one descriptor. Codes 23, 24, 40 to
     * 99, anything below 1 and anything above 101 fall through to null.
     */
    public static PermissionDescriptor create(int type) {
        switch (type) {
            case 1:
                // Types 1 and 2 both declare ACCESS_COARSE_LOCATION under the same title, but the
                // type 1 descriptor has null denied tips.
                return new NearbyLivePermission();

            case 2:
                return new WatchNearbyLivePermission();

            // Types 3 and 4 both get ShootVideoFullPermission, whose permission list and title
            // match those of ShootVideoPermission at type 35.
            case 3:
            case 4:
                return new ShootVideoFullPermission();

            case 5:
                return new VoiceRecognitionPermission();
            case 6:
                return new ScanPermission();
            case 7:
                return new UseCameraPermission();
            case 8:
                return new UploadPicturePermission();
            case 9:
                return new FishbarInteractionPermission();
            case 10:
                return new Type10Permission();
            case 11:
                return new FishbarRequestPermission();
            case 12:
                return new VoiceInteractionPermission();

            case 13:
                return new SkillAuthPermission();
            case 14:
                return new FlashOrderPermission();

            case 15:
                // Avatar editing is split in two: type 15 declares CAMERA and type 19 declares
                // READ_EXTERNAL_STORAGE, under one title. Types 28 and 29, and types 31 and 21,
                // split camera and storage the same way.
                return new EditAvatarCameraPermission();
            case 16:
                return new SaveScoreSheetPermission();
            case 17:
                return new AudioInteractionPermission();
            case 18:
                return new AudioSocialPermission();
            case 19:
                return new EditAvatarStoragePermission();
            case 20:
                return new SavePicturePermission();
            case 21:
                return new PicturePreviewStoragePermission();
            case 22:
                return new RecordAudioPermission();
            case 25:
                // Type 25 returns a descriptor whose rationale is fixed text and whose denied tips
                // are null.
                return new DevicePhoneStatePermission();
            case 26:
                return new InteractiveGamePermission();
            case 27:
                return new ScreenshotPermission();
            case 28:
                return new SetCoverCameraPermission();
            case 29:
                return new SetCoverStoragePermission();
            case 30:
                return new VideoRecordPermission();
            case 31:
                return new PicturePreviewCameraPermission();
            case 32:
                return new MatchBookingPermission();
            case 33:
                return new SelectPicturePermission();
            case 34:
                return new LinkMicPermission();
            case 35:
                return new ShootVideoPermission();
            case 36:
                return new StartLivePermission();
            case 37:
                return new ScreenCastLivePermission();
            case 38:
                return new FaceAuthPermission();
            case 39:
                return new ScreenShareLivePermission();

            case 100:
                // Type 100 declares the location group string instead of the
                // ACCESS_COARSE_LOCATION used by types 1 and 2.
                return new NearbyLiveLocationPermission();

            case 101:
                return new TakeAvatarPermission();
        }
        // Unknown type: no descriptor
        return null;
    }
}
