/*
 * Runs a camera-backed scene game: live camera frames stream into an external texture drawn on a
 * background model, while the scene camera's look direction follows the device's rotation sensors.
 * Once the background model loads, the preview starts, asking for camera permission first if
 * needed. A glTF model named by the fragment arguments is then placed at a random spot around the
 * viewer, floating and facing the camera, next to zero-scaled placeholder nodes. Tapping the model
 * plays a shrink-then-grow spin; on the first tap only, the listener hears that the end is near
 * and then gets a result of 1 shortly after the animation. Lifecycle callbacks stop and restart
 * the preview and rotation tracking, and a static check returns a text reason about device
 * support.
 */
package com.oblavan.framework.millebornes;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.assets.RenderableSource;
import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.collision.Sphere;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ExternalTexture;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.utilities.AndroidPreconditions;

import java.util.concurrent.CompletableFuture;

public class MilleBornesFragment extends SceneformFragment
{

    /**
     * Callbacks fired from the model's tap handler: onGameIsAboutToEnd on the first tap, then
     * onGameEnd with 1 about 1520 ms later.
     */
    public interface OnGameEndListener {
        void onGameEnd( int result );
        void onGameIsAboutToEnd( );
    }

    /**
     * Compared against the GL ES version string parsed as a double in checkIsSupportedDevice.
     */
    private static final double MIN_OPENGL_VERSION = 3.0;

    private static final String TAG = "MilleBornesFragment";

    /**
     * Created lazily by the first successful startCameraPreview; stays null until camera
     * permission is granted and the background model has loaded.
     */
    CameraPreviewManager mCameraPreviewManager;

    /**
     * Read from the "modelUriString" argument and used by add3dObject as the glTF source.
     */
    Uri mModelUri;

    /**
     * When true, shows the look-direction debug text and adds 40 extra models.
     */
    boolean DEBUG = false;
    TextView mDebugTextView;
    private DeviceRotationManager mDeviceRotationManager = null;


    // Permission requests
    private static final int REQUEST_CAMERA = 0;

    // Screen size of the device
    private Size mScreenSize;

    /**
     * Must be set before the model is tapped, since the tap handler and resultOK call it directly.
     */
    OnGameEndListener callback;

    /**
     * Background model whose material shows the camera feed; add3dObject and addInvisibleObjects
     * return early while it is null.
     */
    private ModelRenderable mCameraPreviewRenderable;

    /**
     * Its surface texture is the target the camera preview writes into.
     */
    private ExternalTexture mExternalTexture;

    public void setOnGameEndListener(OnGameEndListener _callback )
    {
        callback = _callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        AndroidPreconditions.setUnderTesting(true);

        View view = inflater.inflate(R.layout.sceneform_fragment, container, false);
        // Listener to know when we have the focus
        view.getViewTreeObserver().addOnWindowFocusChangeListener( this::onWindowFocusChanged );
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires arguments containing "modelUriString".
        mModelUri = Uri.parse( getArguments().getString("modelUriString"));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sets mScreenSize with the size of the screen displaying
        mScreenSize = new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // debug text view
        mDebugTextView = getActivity() == null ? null : getActivity().findViewById(R.id.debug_view);
        if( !DEBUG )
            mDebugTextView.setVisibility(View.GONE);

        // Placing the camera at eye height
        getSceneView().getScene().getCamera().setWorldPosition(new Vector3(0, 1.6f, 0));

        // Texture receiving the camera preview
        mExternalTexture = new ExternalTexture();

        // Loading is asynchronous, so the preview and every model are created inside the callback,
        // once mCameraPreviewRenderable is set; calling add3dObject earlier would return without
        // doing anything.
        ModelRenderable.builder()
                .setSource(getActivity(), R.raw.background)
                .build()
                .thenAccept( texture -> {
                    mCameraPreviewRenderable = texture;
                    // Binds the camera texture to the material's "videoTexture" parameter, so
                    // frames written to its surface texture appear on the background model.
                    mCameraPreviewRenderable.getMaterial().setExternalTexture("videoTexture", mExternalTexture);
                    startCameraPreview();

                    if( DEBUG )
                    {
                        for( int i=0; i<40; i++ )
                            add3dObject();
                    }
                    addInvisibleObjects();
                    add3dObject();

                })
                .exceptionally( throwable -> {
                    Toast toast = Toast.makeText(getActivity(), "Unable to load video renderable", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return null;
                });

        if( DEBUG )
        {
            // debug...
            SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            boolean gyroAvailable = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)!=null;
            boolean accelerometerAvailable = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!=null;
            boolean rotationVectorAvailable = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)!=null;
            Toast.makeText(
                    getActivity(),
                    "gyroAvailable="+gyroAvailable+
                            " accelerometerAvailable="+accelerometerAvailable+
                            " rotationVectorAvailable="+rotationVectorAvailable,
                    Toast.LENGTH_LONG);
        }

        // Each sensor update turns the rotation matrix into a look direction and points the scene
        // camera along it.
        mDeviceRotationManager = new DeviceRotationManager(getActivity(), new DeviceRotationManager.DeviceRotationManagerListener() {
            @Override
            public void deviceRotationChanged(float[] rotationMatrix)
            {
                Vector3 look = mDeviceRotationManager.getDeviceLookDirection(rotationMatrix);
                if( DEBUG )
                    mDebugTextView.setText("Camera lookAk\nx="+look.x+"\ny="+look.y+"\nz="+look.z);
                // Replacing small values to avoid rotation around y (appear with device sensitivity)
                if( look.x > 0 )
                {
                    // Keeps x at least 0.03 away from zero, e.g. 0.01 becomes 0.03 and -0.01
                    // becomes -0.03; exactly 0 takes the else branch and becomes -0.03.
                    if( look.x < 0.03f )
                        look.x = 0.03f;         // arbitrary little value
                }
                else
                {
                    if( look.x > -0.03f )
                        look.x = -0.03f;         // arbitrary little value
                }
                getSceneView().getScene().getCamera().setLookDirection(look);
            }
        });

        mDeviceRotationManager.start();
    }

    private void requestCameraPermission()
    {
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }


    /**
     * Resumes startCameraPreview once the camera request is granted; a denial only logs, leaving
     * the background without a live feed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == REQUEST_CAMERA)
        {
            Log.i(TAG, "Received response for Camera permission request.");
            // Camera Permission has been granted, showing preview of the camera
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
                startCameraPreview();
            }
            else
            {
                Log.i(TAG, "CAMERA permission was NOT granted.");
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Needs mCameraPreviewRenderable and mExternalTexture already set; without permission it asks
     * for it and returns, and onRequestPermissionsResult calls it again after a grant.
     */
    private void startCameraPreview()
    {
        // Check if camera permission has been granted,
        // request it if the permission has not been granted
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED)
        {
            requestCameraPermission();
            return;
        }

        // Renders the preview image from the camera
        Node videoNode = new Node();
        // Background node at the world origin with identity rotation and unit scale.
        videoNode.setParent(getSceneView().getScene());
        videoNode.setWorldPosition(Vector3.zero());
        videoNode.setWorldRotation(Quaternion.identity());
        videoNode.setWorldScale(Vector3.one());

        // The manager is built and started only once here; later restarts after a pause go through
        // onResume.
        if( mCameraPreviewManager == null )
        {
            mCameraPreviewManager = new CameraPreviewManager(getActivity());
            mCameraPreviewManager.start(
                    mExternalTexture.getSurfaceTexture(),
                    mScreenSize.getWidth(),
                    mScreenSize.getHeight()
            );
        }

        videoNode.setRenderable(mCameraPreviewRenderable);
    }

    /**
     * Loads a separate model and attaches it to 30 nodes around the camera whose world scale is
     * zero, so they hold a renderable but draw nothing visible.
     */
    private void addInvisibleObjects( )
    {
        if( mCameraPreviewRenderable == null )
            return;
        if( mExternalTexture == null )
            return;

        // load model
        ModelRenderable.builder()
                .setSource(getActivity(), R.raw.fake_obj)
                .build()
                .thenAccept( renderable -> {

                    // zero-scaled (invisible) nodes placed around the camera
                    Vector3 pos;
                    for( int i=0; i<30; i++ ) {
                        float step = (float)(2.0*Math.PI)/i;
                        pos = new Vector3((float)Math.cos(step)*5.0f, 0.5f, (float)Math.sin(step)*5.0f);
                        // creates holding node
                        Node objectHolderNode = new Node();
                        objectHolderNode.setParent(getSceneView().getScene());
                        objectHolderNode.setWorldPosition(pos);
                        objectHolderNode.setWorldScale(Vector3.zero());
                        objectHolderNode.setRenderable(renderable);
                    }
                })
                .exceptionally( throwable -> {
                    Toast toast = Toast.makeText(getActivity(), "Unable to load video renderable", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return null;
                });
    }

    /**
     * Builds a three-level node chain: the holder carries position, facing, float wobble and tap
     * scale; the container carries the tap spin; the inner node carries the model and its
     * recentering offset.
     */
    private void add3dObject( )
    {
        if( mCameraPreviewRenderable == null )
            return;
        if( mExternalTexture == null )
            return;

        // Picks a random angle in [0, 2π) on a circle of radius 5 at height 0.5; for example an
        // angle of π gives x=-5, z≈0.
        double angle = (Math.random()*Math.PI)*2.0f;
        Vector3 pos = new Vector3((float)Math.cos(angle)*5.0f, 0.5f, (float)Math.sin(angle)*5.0f);
        // Push X away if too close from camera
        if( pos.x < 1.5f && pos.x > -1.5f )
        {
            if( pos.x > 0 )
                pos.x = 1.5f;
            else
                pos.x = -1.5f;
        }

        // load model
        RenderableSource source = RenderableSource.builder()
                .setSource(this.getActivity(), mModelUri, RenderableSource.SourceType.GLTF2)
                .setRecenterMode(RenderableSource.RecenterMode.ROOT)
                .build();
        // Loading starts now, but the nodes below are built at once and only the innermost one
        // gets the renderable when the future completes.
        CompletableFuture<ModelRenderable> future = ModelRenderable.builder()
                .setRegistryId("BoxTextured")
                .setSource(getActivity(), source)
                .build();

        // creates holding node
        Node objectHolderNode = new Node();
        objectHolderNode.setParent(getSceneView().getScene());

        Node objectContainerNode = new Node();
        objectContainerNode.setParent(objectHolderNode);

        Node objectNode = new Node();
        objectNode.setParent(objectContainerNode);

        objectHolderNode.setWorldPosition(pos);
        objectHolderNode.setWorldRotation(Quaternion.identity());

        objectHolderNode.setWorldScale(Vector3.one());
        // Every tap replays the animation; only the first one triggers the end-of-game callbacks.
        objectHolderNode.setOnTapListener(new Node.OnTapListener() {
            @Override
            public void onTap(HitTestResult hitTestResult, MotionEvent motionEvent)
            {
                long duration = (long)1500.0f;
                // Animated value runs linearly from 0 to 1.5 over the 1500 ms duration.
                ValueAnimator growAnimator = ValueAnimator.ofFloat(0f, duration/1000f);
                final Vector3 worldPosition = objectHolderNode.getWorldPosition();
                // Scale and spin are captured at tap time, so a tap during a running animation
                // starts from the current scale and rotation.
                final float baseScale = objectHolderNode.getLocalScale().x;
                final Quaternion baseRotation = objectContainerNode.getLocalRotation();
                growAnimator.setInterpolator(new LinearInterpolator());
                growAnimator.setDuration(duration);
                growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator)
                    {
                        float value = (float) valueAnimator.getAnimatedValue();
                        // exponential growth-fall
                        float scaleValue;
                        // For values up to 1 the scale falls from baseScale toward half almost
                        // immediately, since the exponential term drops steeply near 0; from 1 to
                        // 1.5 it climbs from 0.5 to 10 times baseScale, steepest at the end.
                        if( value <= 1.0 )
                            scaleValue = baseScale*(1.0f-(float)(1.0f - (Math.exp( (1.0f - value/1.0f)*20.5f) - 1)/(Math.exp(20.5f) - 1))*(1.0f-0.5f));
                        else if( value <= 1.5f )
                            scaleValue = baseScale*(0.5f+9.5f*(float)((Math.exp((value-1)/(1.5f-1)*6.5f)-1)/(Math.exp(6.5f)-1)));
                        else
                            scaleValue = baseScale*10.0f;
                        objectHolderNode.setLocalScale(new Vector3(scaleValue,scaleValue,scaleValue));
                        // Spins about the forward axis at 500 degrees per unit of value, reaching
                        // 750 degrees at 1.5.
                        Quaternion rotation = Quaternion.axisAngle(
                                Vector3.forward(),
                                value*500f
                        );
                        objectContainerNode.setLocalRotation(Quaternion.multiply(baseRotation, rotation));
                    }
                });
                growAnimator.start();
                // Only once in the whole game
                if( !tapped )
                {
                    // Set before posting, so later taps cannot queue a second result.
                    tapped = true;
                    callback.onGameIsAboutToEnd();
                    // Fires resultOK 1520 ms after the tap, once the 1500 ms animation is over; it
                    // returns early if the fragment is no longer attached to an activity.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Run on UI thread
                            Activity activity = getActivity();
                            if( activity == null )
                                return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resultOK();
                                }
                            });
                        }
                    }, duration+20l); // wait a bit more than one anim duration
                }
            }
        });
        // Scale the tap animation reads as baseScale, unless another animation has changed it.
        objectHolderNode.setWorldScale(new Vector3(0.43f,0.43f,0.43f));
        // Set to face camera
        objectHolderNode.setLookDirection(new Vector3(-pos.x, 0f, -pos.z));

        // Floating movement
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(0f, 1000000l);
        // Captured after the look direction is set, so the wobble is applied on top of the
        // camera-facing orientation.
        final Quaternion baseRotation = objectHolderNode.getLocalRotation();
        translateAnimator.setInterpolator(new LinearInterpolator());
        // Value advances by 1 each second (one million over one billion ms), so the run lasts
        // about 11.6 days.
        translateAnimator.setDuration(1000000000l);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                // One unit of value is 0.2π radians, so the x, y and z components repeat every 10
                // s and w every 20 s; at the start the quaternion is (0.1, 0, 0, 0.9).
                float value = ((float)valueAnimator.getAnimatedValue())*0.1f*2f*(float)Math.PI;
                float rotationX=1f, rotationY=1f, rotationZ=1f, rotationW=1f;

                rotationX = (float) (0.1f * Math.cos(value));
                rotationY = (float) (0.1f * Math.sin(value));
                rotationZ = (float) (0.1f * Math.sin(value));
                rotationW = (float) (1f - 0.1f + 0.1f * Math.sin(value * 0.5));
                Quaternion q = new Quaternion(rotationX, rotationY, rotationZ, rotationW );
                Quaternion rotation = Quaternion.multiply(
                        baseRotation,
                        q
                );
                objectHolderNode.setLocalRotation(rotation);
            }
        });
        translateAnimator.start();

        // Recenters the model on its collision shape's center, so the container's spin turns it
        // about that point.
        future.thenAccept( renderable -> {

                    objectNode.setRenderable( renderable );

                    // Getting the collision shape center to recenter the model
                    Vector3 shapeCenter = null;
                    if( renderable.getCollisionShape() instanceof Box )
                    {
                        Box collisionBox = (Box)renderable.getCollisionShape();
                        shapeCenter = collisionBox.getCenter();
                    }
                    else if( renderable.getCollisionShape() instanceof Sphere )
                    {
                        Sphere collisionSphere = (Sphere)renderable.getCollisionShape();
                        shapeCenter = collisionSphere.getCenter();
                    }

                    if( shapeCenter != null )
                    {
                        // A shape centered at (0, 0.2, 0) gives a local position of (0, -0.2, 0).
                        objectNode.setLocalPosition(Vector3.subtract(Vector3.zero(), shapeCenter));
                    }

                    Log.d( TAG, "shapeCenter="+shapeCenter );
        })
        .exceptionally( throwable -> {
            Log.e( TAG, "3D Object load error" );
            Toast toast = Toast.makeText(getActivity(), "3D Object load error", Toast.LENGTH_LONG);
            toast.show();
            return null;
        });
    }

    /**
     * Guards the one-time end-of-game sequence in the tap handler.
     */
    private boolean tapped = false;

    /**
     * Reports the fixed result 1 to the listener.
     */
    private void resultOK(  )
    {
        callback.onGameEnd( 1 );
    }

    /**
     * The preview manager exists only after a successful startCameraPreview, so it is restarted
     * here only after that has happened.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if ( mCameraPreviewManager != null && mExternalTexture != null)
        {
            mCameraPreviewManager.start(
                    mExternalTexture.getSurfaceTexture(),
                    mScreenSize.getWidth(),
                    mScreenSize.getHeight()
            );
        }

        if( mDeviceRotationManager != null )
            mDeviceRotationManager.start();
    }

    /**
     * Stops the camera feed and sensor updates while the fragment is paused; onResume starts them
     * again.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if ( mCameraPreviewManager != null )
        {
            mCameraPreviewManager.stop();
        }

        mDeviceRotationManager.stop();
    }




    /**
     * Returns the reason why the Sceneform version should not be used on this device.
     *
     * <p>Sceneform requires Android N or later, OpenGL ES 3.0 or later and TYPE_ROTATION_VECTOR sensor
     */
    public static String checkIsSupportedDevice(final Activity activity)
    {
        // Checks run in order and the first failure's message is returned: below Android N, then N
        // up to (not including) O, then the rotation manager's device check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "Sceneform requires Android 7.0 or later (" + Build.VERSION.SDK_INT + ")";
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "Sceneform bug that prevents loading .gtlf (FileNotFound) on Android 7.0 or later (" + Build.VERSION.SDK_INT + ")";
        }
        else if( !DeviceRotationManager.isDeviceSupported() )
        {
            return "Device ("+ Build.BRAND+") not supported, seems not to work very well with our gyroscope management...";
        }

        String openGlVersionString = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo()
                .getGlEsVersion();
        // The GL version string is parsed as a number, e.g. "3.0" passes and "2.0" fails.
        if (Double.parseDouble(openGlVersionString) < MIN_OPENGL_VERSION) {
            return  "MilleBornes Sceneform requires OpenGL ES 3.0 later (" + Double.parseDouble(openGlVersionString) + ")";
        }

        // Check if sensors are available
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if( sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null )
        {
            return  "MilleBornes requires TYPE_ROTATION_VECTOR sensors";
        }

        // Reached when every check passes, so each path through this method returns a non-null
        // message.
        return "Reports on black screens and problems on some devices, we prefer to use the degraded version right now for taking less risk";
    }
}
