/*
 * Loads a photo from the path in the arguments, finds a face in it on a worker thread, and shows
 * the photo with the selected mask drawn over that face and softened by a Kuwahara filter.
 * onCreate decodes the photo and picks the first mask. onViewCreated builds the detector, sizes
 * the image view, fills the horizontal mask list and starts detection only while no face points
 * exist yet. detectFaces fills facePoints off the UI thread and posts drawMask, which either shows
 * the result or shows a dialog that leaves the screen. onDoneClick saves what the image view shows
 * and opens DoneFrag.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.adapter.CosplayAdapter;
import com.ElbeRel.AnimeFaceChanger.baseclass.BaseActivity;
import com.ElbeRel.AnimeFaceChanger.model.Cosplay;
import com.ElbeRel.AnimeFaceChanger.model.DataHelper;
import com.ElbeRel.AnimeFaceChanger.utility.AppUtilityMethods;
import com.ElbeRel.AnimeFaceChanger.utility.Constants;
import com.ElbeRel.AnimeFaceChanger.utility.ICallBack;
import com.ElbeRel.AnimeFaceChanger.utility.ImageUtility;
import com.ElbeRel.AnimeFaceChanger.vision.DrawFaceHelper;
import com.ElbeRel.AnimeFaceChanger.vision.FacePoint;
import com.ElbeRel.AnimeFaceChanger.vision.SafeFaceDetector;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MaskFrag extends Fragment {

    private Bitmap bitmap;

    /**
     * Written by the detection thread and read on the UI thread; each detection run adds at most
     * one entry, and an empty list means no usable face has been found yet.
     */
    private ArrayList<FacePoint> facePoints;
    private AppUtilityMethods appUtilityMethods;
    private ImageUtility imageUtility;
    /**
     * The selected mask entry; it starts as masks[0] and is replaced whenever the adapter reports
     * a tap.
     */
    private Cosplay cosplay;
    @BindView(R.id.ivMain)
    ImageView ivMain;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.rvCosplay)
    RecyclerView rvCosplay;
    // overlays collection
    private Cosplay[] masks;
    /**
     * Decoded from cosplay.res; it is decoded again on each selection and on each onViewCreated,
     * so it always matches cosplay.
     */
    private Bitmap mask;
    /**
     * Null before the first view and after releaseDetector; reads and writes from both threads go
     * through the synchronized methods on this fragment.
     */
    private Detector<Face> safeDetector;
    private DrawFaceHelper drawFaceHelper;

    /**
     * onCreate reads the path back under the same "path" key, so both places must use one key.
     */
    public static Bundle getBundle(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
        // Loads the image with rotation fixed from its EXIF data. The two IMAGE_SIZE values are
        // passed to checkExifAndManageRotation, which limits the size.
        bitmap = imageUtility.checkExifAndManageRotation(getArguments().getString("path"), Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);
        facePoints = new ArrayList<>();
        masks = DataHelper.masks;
        // Requires DataHelper.masks to hold at least one entry, or this throws.
        cosplay = masks[0];
        drawFaceHelper = new DrawFaceHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).showMenuDone(true);
        ((BaseActivity) getActivity()).showMenuHome(false);
        ((BaseActivity) getActivity()).showMenuSwapType(false);

        View view = inflater.inflate(R.layout.frag_mask, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A detector from an earlier view of this fragment is released before a new one is made.
        releaseDetector();
        // Tracking is off because only one still frame is analysed, and all landmarks are
        // requested for each face found.
        FaceDetector detector = new FaceDetector.Builder(getActivity().getApplicationContext())
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .build();
        safeDetector = new SafeFaceDetector(detector);
        // On this branch the image, the mask list and detection are all skipped; only warnings are
        // given.
        if (!safeDetector.isOperational()) {
            Log.w(getTag(), "Face detector dependencies are not yet available.");
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver returns the current sticky broadcast, so a non-null
            // result means the low-storage condition is in effect now.
            boolean hasLowStorage = getActivity().registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(getActivity(), R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(getTag(), getString(R.string.low_storage_error));
            }
        } else {
            rvCosplay.setVisibility(View.VISIBLE);
            mask = ImageUtility.getInstance().decodeBitmap(getResources(), cosplay.res);
            // The real sizing waits for the first layout pass; see setWidthHeight.
            setWidthHeight(ivMain, bitmap.getWidth(), bitmap.getHeight());
            ivMain.setImageBitmap(bitmap);
            // Reached only if facePoints already holds points from an earlier view of this same
            // fragment instance. The redraw applies the same Kuwahara filter as the other draw
            // paths.
            if (facePoints.size() != 0) {
                Bitmap smallImage = drawFaceHelper.drawMask(facePoints, mask);
                GPUImage mGPUImage = new GPUImage(getActivity());
                mGPUImage.setFilter(new GPUImageKuwaharaFilter(8));
                smallImage = mGPUImage.getBitmapWithFilterApplied(smallImage);
                ivMain.setImageBitmap(smallImage);
            }
            rvCosplay.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            CosplayAdapter overlaysAdapter = new CosplayAdapter(getActivity(), masks, new ICallBack() {
                @Override
                public void onComplete(Object object) {
                    // A new selection is stored even before a face is found, so drawMask later
                    // uses the newest mask; the redraw here happens only once face points exist.
                    cosplay = (Cosplay) object;
                    mask = ImageUtility.getInstance().decodeBitmap(getResources(), cosplay.res);
                    if (facePoints.size() != 0) {
                        Bitmap smallImage = drawFaceHelper.drawMask(facePoints, mask);
                        GPUImage mGPUImage = new GPUImage(getActivity());
                        GPUImageKuwaharaFilter filter = new GPUImageKuwaharaFilter(8);
                        mGPUImage.setFilter(filter);
                        smallImage = mGPUImage.getBitmapWithFilterApplied(smallImage);
                        ivMain.setImageBitmap(smallImage);
                    }
                }
            });
            rvCosplay.setAdapter(overlaysAdapter);
            OverScrollDecoratorHelper.setUpOverScroll(rvCosplay, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
            // The progress bar stays visible while detection runs, and onDoneClick checks it to
            // know that detection has finished.
            if (facePoints.size() == 0) {
                Thread thread = new Thread(detectFaces);
                thread.start();
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Synchronized with detect, so a release from onDestroy waits for a running detection to
     * finish before the detector is freed.
     */
    private synchronized void releaseDetector() {
        if (safeDetector != null) {
            safeDetector.release();
            safeDetector = null;
        }
    }

    /**
     * Called on the detection thread; gives null once onDestroy has released the detector.
     */
    private synchronized SparseArray<Face> detect(Frame frame) {
        return safeDetector == null ? null : safeDetector.detect(frame);
    }

    // Get Width Height of picture after resize
    public Point getWidthHeight(Point pointBitmap, Point pointView) {
        float h, w;
        float imageWidth = pointBitmap.x;
        float imageHeight = pointBitmap.y;

        float ratio = imageWidth / imageHeight;
        h = pointView.x / ratio;
        w = pointView.x;

        //Trong truong hop height > man hinh
        if (h > pointView.y) {
            h = pointView.y;
            w = h * ratio;
        }
        return new Point((int) w, (int) h);
    }

    /**
     * The view has no size until it is laid out, so the fit is computed in the first global layout
     * callback and the view's layout params are then set to the fitted size.
     */
    private void setWidthHeight(final View view, final int bw, final int bh) {
        if (view == null) {
            return;
        }
        final ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself so the resize runs once; the older method
                        // name is the only one on devices before API 16.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    Point pointView = new Point(view.getWidth(), view.getHeight());
                    Point pointBitmap = new Point(bw, bh);

                    Point result = getWidthHeight(pointBitmap, pointView);

                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = result.x;
                    params.height = result.y;
                    view.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Runs on a worker thread. Only the first face for which FacePoint reports all points is kept,
     * and the loop stops there, so further faces are ignored. If the detector was already
     * released, faces is null and facePoints stays empty.
     */
    private Runnable detectFaces = new Runnable() {
        @Override
        public void run() {
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<Face> faces = detect(frame);
            if (faces != null) {
                for (int i = 0; i < faces.size(); i++) {
                    Face face = faces.valueAt(i);
                    FacePoint facePoint = new FacePoint(face, bitmap);
                    if (facePoint.findAllPoints) {
                        facePoint.getCroppedFace();
                        facePoints.add(facePoint);
                        break;
                    }
                }
            }
            // The fragment may be detached by the time detection ends, and then no drawing is
            // posted.
            if (getActivity() != null) {
                getActivity().runOnUiThread(drawMask);
            }
        }
    };

    /**
     * Posted to the UI thread by detectFaces; it hides the progress bar first, so the done action
     * is enabled whether or not a face was found.
     */
    private Runnable drawMask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                if (facePoints != null) {
                    progressBar.setVisibility(View.GONE);
                    if (facePoints.size() > 0) {
                        // Same render as the selection callback: mask drawn over the face points,
                        // then a Kuwahara filter of radius 8 applied on the GPU.
                        Bitmap smallImage = drawFaceHelper.drawMask(facePoints, mask);
                        GPUImage mGPUImage = new GPUImage(getActivity());
                        GPUImageKuwaharaFilter filter = new GPUImageKuwaharaFilter(8);
                        mGPUImage.setFilter(filter);
                        smallImage = mGPUImage.getBitmapWithFilterApplied(smallImage);
                        ivMain.setImageBitmap(smallImage);
                    } else {
                        // can not detect face
                        int messageId = R.string.face_cant_be_detected;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(messageId);
                        // The dialog cannot be dismissed by tapping outside it, so its button is
                        // the only way out, and that button pops this fragment off the back stack.
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getFragmentManager().popBackStack();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the native detector; a detection still in progress sees null in detect after this.
        releaseDetector();
    }

    public void onDoneClick() {
        if (progressBar.getVisibility() == View.GONE) {
            // Captures the image view as it is drawn, so the saved file holds the on-screen
            // rendering at the view's fitted size, not the full-size photo.
            Bitmap bitmap = imageUtility.loadBitmapFromView(ivMain);
            ivMain.setLayoutParams(ivMain.getLayoutParams());
            if (bitmap != null) {
                String path = imageUtility.saveBitmap(bitmap, null);
                // A null path from saveBitmap leaves the user on this screen with nothing saved
                // and no message.
                if (path != null) {
                    // add picture to gallery
                    imageUtility.updateGallery(getActivity(), path);
                    ((BaseActivity) getActivity()).replaceFragment(DoneFrag.class.getName(), getTag(), DoneFrag.getBundle(path));
                }
            }
        }
    }
}
