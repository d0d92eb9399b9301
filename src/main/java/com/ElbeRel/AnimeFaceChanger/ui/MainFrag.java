/*
 * Shows the user's photo and places detected faces onto it in one of two modes. In mode 1, a face
 * from the picked item's image (the mask) is combined with faces in the photo. In mode 2, the
 * photo's own faces are used, and at least two are needed. onViewCreated builds a face detector
 * and runs detectFaces on a worker thread; it fills the shared facePoints list and then posts
 * drawMask to the UI thread, which passes the list to the FaceView or shows a dialog that leaves
 * the screen. While the progress bar is visible, a detection is in flight, and new picks and
 * saving are both blocked. onDoneClick renders the view to an image, saves it and opens DoneFrag
 * with the saved path.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.adapter.CosplayAdapter;
import com.ElbeRel.AnimeFaceChanger.baseclass.BaseActivity;
import com.ElbeRel.AnimeFaceChanger.model.Category;
import com.ElbeRel.AnimeFaceChanger.model.Cosplay;
import com.ElbeRel.AnimeFaceChanger.utility.AppUtilityMethods;
import com.ElbeRel.AnimeFaceChanger.utility.Constants;
import com.ElbeRel.AnimeFaceChanger.utility.ICallBack;
import com.ElbeRel.AnimeFaceChanger.utility.ImageUtility;
import com.ElbeRel.AnimeFaceChanger.vision.FacePoint;
import com.ElbeRel.AnimeFaceChanger.vision.FaceView;
import com.ElbeRel.AnimeFaceChanger.vision.SafeFaceDetector;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MainFrag extends Fragment {

    /**
     * ButterKnife fills these four views in onCreateView, so they are null before it runs.
     */
    @BindView(R.id.ivMain)
    FaceView ivMain;
    @BindView(R.id.contSwap)
    View contSwap;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.rvCosplay)
    RecyclerView rvCosplay;

    private ImageUtility imageUtility;
    private AppUtilityMethods appUtilityMethods;
    /**
     * Set in onViewCreated and cleared by releaseDetector; the worker thread reaches it only
     * through the synchronized detect.
     */
    private Detector<Face> safeDetector;

    /**
     * bitmap is the user's photo and mask is the decoded image of the current cosplay; the
     * detection thread reads both.
     */
    private Bitmap bitmap;
    private Bitmap mask;
    private Category category;
    private Cosplay cosplay;
    /**
     * 1 selects the mask mode with the item picker, 2 the photo-only mode with swap buttons; any
     * other value detects nothing and ends in the failure dialog.
     */
    private int typeToDo;
    /**
     * In mode 1, index 0 holds the mask's face and later entries hold photo faces. The list lives
     * as long as the fragment, so photo faces found once are kept across picks.
     */
    private ArrayList<FacePoint> facePoints;


    public MainFrag() {
    }

    /**
     * The keys must match those read in onCreate; category may be null when typeToDo is 2, since
     * mode 2 never reads it.
     */
    public static Bundle getBundle(Category category, String path, int typeToDo) {

        Bundle args = new Bundle();
        args.putString("path", path);
        args.putSerializable("category", category);
        args.putInt("typeToDo", typeToDo);
        return args;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();

        // The photo is decoded once per fragment, bounded by IMAGE_SIZE on each side, with its EXIF
        // rotation applied.
        bitmap = imageUtility.checkExifAndManageRotation(getArguments().getString("path"), Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);

        facePoints = new ArrayList<>();

        if (getArguments().containsKey("category")) {

            category = (Category) getArguments().getSerializable("category");

            if (category != null) {
                // Mode 1 starts with the first item, so the category must hold at least one.
                cosplay = category.items[0];
            }
        }

        // getInt gives 0 when the key is absent, which selects neither mode.
        typeToDo = getArguments().getInt("typeToDo");

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).showMenuDone(true);
        ((BaseActivity) getActivity()).showMenuHome(false);
        ((BaseActivity) getActivity()).showMenuSwapType(false);

        View view = inflater.inflate(R.layout.frag_main, container, false);

        ButterKnife.bind(this, view);

        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A face detector is created to detect faces
        FaceDetector detector = new FaceDetector.Builder(getActivity().getApplicationContext())
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .build();


        safeDetector = new SafeFaceDetector(detector);

        // Check for low storage, safeDetector face detector cannot be operational if there is not
        // enough storage.
        if (!safeDetector.isOperational()) {
            Log.w(getTag(), "Face detector dependencies are not yet available.");

            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // A null receiver only returns the current sticky storage-low intent without
            // registering anything; a non-null result means storage is low right now.
            boolean hasLowStorage = getActivity().registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(getActivity(), R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(getTag(), getString(R.string.low_storage_error));
            }
        } else {

            // This branch only runs when the detector is operational; otherwise no detection
            // starts and neither mode sets up its views.
            if (typeToDo == 1) {

                rvCosplay.setVisibility(View.VISIBLE);
                contSwap.setVisibility(View.GONE);

                mask = ImageUtility.getInstance().decodeBitmap(getResources(), cosplay.res);
                // The size is applied on the next layout pass, once ivMain has its own measured
                // size.
                setWidthHeight(ivMain, mask.getWidth(), mask.getHeight());
                ivMain.setImageBitmap(mask);

                rvCosplay.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

                CosplayAdapter overlaysAdapter = new CosplayAdapter(getActivity(), category.items, new ICallBack() {

                    @Override
                    public void onComplete(Object object) {

                        // A pick while detection still runs is ignored, so only one thread at a
                        // time uses facePoints, mask and cosplay.
                        if (progressBar.getVisibility() != View.GONE) {
                            return;
                        }

                        cosplay = (Cosplay) object;

                        mask = ImageUtility.getInstance().decodeBitmap(getResources(), cosplay.res);

                        // The same detectFaces runs as at start; a facePoint already cached on the
                        // picked item lets it skip mask detection.
                        Thread thread = new Thread(detectFaces);
                        thread.start();

                        // Showing the bar after start is safe because drawMask is posted to this
                        // UI thread and cannot hide the bar before this handler returns.
                        progressBar.setVisibility(View.VISIBLE);

                    }

                });

                rvCosplay.setAdapter(overlaysAdapter);
                OverScrollDecoratorHelper.setUpOverScroll(rvCosplay, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

            } else if (typeToDo == 2) {

                rvCosplay.setVisibility(View.GONE);
                contSwap.setVisibility(View.VISIBLE);
                setWidthHeight(ivMain, bitmap.getWidth(), bitmap.getHeight());
                ivMain.setImageBitmap(bitmap);

            }

            // First detection for either mode; in mode 1 it uses the first item's mask.
            Thread thread = new Thread(detectFaces);
            thread.start();

            progressBar.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Detects the faces of the mask and of the photo
     */
    private Runnable detectFaces = new Runnable() {

        @Override
        public void run() {

            if (typeToDo == 1) {

                if (cosplay.facePoint == null) {

                    Frame frame = new Frame.Builder().setBitmap(mask).build();
                    SparseArray<Face> faces = detect(frame);

                    if (faces != null) {

                        for (int i = 0; i < faces.size(); ++i) {

                            Face face = faces.valueAt(i);

                            // Each face with all landmarks replaces index 0 and is cached on the
                            // cosplay, so with several mask faces the last one found wins.
                            FacePoint facePoint = new FacePoint(face, mask);

                            // Faces lacking any landmark are skipped, so they never reach the
                            // list.
                            if (facePoint.findAllPoints) {

                                facePoint.getCroppedFace();

                                if (facePoints.size() != 0) {
                                    facePoints.remove(0);
                                }

                                facePoints.add(0, facePoint);
                                cosplay.facePoint = facePoint;

                            }

                        }

                    }

                } else {

                    // A cached mask face is reused instead of running the detector again.
                    if (facePoints.size() != 0) {
                        facePoints.remove(0);
                    }

                    facePoints.add(0, cosplay.facePoint);

                }

                // Size 1 means the mask face is present but the photo has given no faces yet. For
                // example, a first pick gives [m], photo detection adds p1 and p2 to make [m, p1,
                // p2], and a later pick only replaces index 0 to give [m2, p1, p2]. A failed first
                // mask leaves size 0 and skips the photo.
                if (facePoints.size() == 1) {

                    Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                    SparseArray<Face> faces = detect(frame);

                    if (faces != null) {

                        for (int i = 0; i < faces.size(); ++i) {

                            Face face = faces.valueAt(i);

                            FacePoint facePoint = new FacePoint(face, bitmap);

                            if (facePoint.findAllPoints) {

                                facePoint.getCroppedFace();
                                facePoints.add(facePoint);

                            }

                        }

                    }

                }

            } else if (typeToDo == 2) {

                // Mode 2 runs detection once and adds every photo face that has all its landmarks.
                Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                SparseArray<Face> faces = detect(frame);

                if (faces != null) {

                    for (int i = 0; i < faces.size(); ++i) {

                        Face face = faces.valueAt(i);

                        FacePoint facePoint = new FacePoint(face, bitmap);

                        if (facePoint.findAllPoints) {

                            facePoint.getCroppedFace();
                            facePoints.add(facePoint);

                        }

                    }

                }

            }

            // Skipped once the fragment is detached, so no UI work is posted after leaving.
            if (getActivity() != null) {

                getActivity().runOnUiThread(drawMask);

            }

        }
    };

    private Runnable drawMask = new Runnable() {

        @Override
        public void run() {

            if (getActivity() != null && facePoints != null) {

                progressBar.setVisibility(View.GONE);

                // Both modes need at least two entries: mode 1 needs the picked mask's face plus
                // one photo face, and mode 2 needs two photo faces. Anything less shows a dialog
                // whose only button pops this fragment.
                if (facePoints.size() > 1 && (typeToDo != 1 || cosplay.facePoint != null)) {

                    // The cosplay check covers a pick whose mask gave no face: index 0 then still
                    // holds the previous mask's face, but it must not be drawn.
                    if (typeToDo == 1) {

                        ivMain.setContent(mask, facePoints, typeToDo);

                    } else if (typeToDo == 2) {

                        ivMain.setContent(bitmap, facePoints, typeToDo);

                    }

                } else {

                    // This default also covers typeToDo values other than 1 and 2.
                    int messageID = R.string.face_cant_be_detected;

                    if (typeToDo == 1) {

                        messageID = R.string.face_cant_be_detected;

                    } else if (typeToDo == 2) {

                        messageID = R.string.select_at_least_two_faces;

                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    alertDialogBuilder
                            .setMessage(messageID)
                            .setCancelable(false)

                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Popping the back stack returns to the previous screen; the
                                    // dialog cannot be cancelled, so this is the only way out.
                                    getFragmentManager().popBackStack();

                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }

            }

        }
    };

    /**
     * This method and detect are both synchronized on the fragment, so releasing waits until any
     * running detect call returns before freeing the native detector.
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

    /**
     * Fits the aspect ratio of point1 into the box point2. For example, an image of 1000x500
     * (ratio 2) in an 800x600 box gives a height of 400, which fits, so the result is 800x400.
     */
    public Point getWidthHeight(Point point1, Point point2) {

        float width = point1.x;
        float height = point1.y;

        float ratio = width / height;

        float newHeight = point2.x / ratio;
        float newWidth = point2.x;

        // If the box is too short, height is capped instead. For example, 1000x500 in 800x300
        // gives a height of 400, which exceeds 300, so the result is 300 high and 600 wide.
        if (newHeight > point2.y) {

            newHeight = point2.y;
            newWidth = newHeight * ratio;

        }

        // The casts truncate, so the result may be up to one pixel smaller than the exact fit.
        return new Point((int) newWidth, (int) newHeight);

    }

    /**
     * Resizes the view to the largest size with the image's aspect ratio that fits its laid-out
     * bounds; the bounds are only known after layout, hence the listener.
     */
    private void setWidthHeight(final View view, final int imgWidth, final int imgHeight) {

        if (view != null) {

            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

            if (viewTreeObserver.isAlive()) {

                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so the resize happens once per call;
                        // removeOnGlobalLayoutListener only exists from API 16, so older devices
                        // use the older name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        Point point1 = new Point(view.getWidth(), view.getHeight());
                        Point point2 = new Point(imgWidth, imgHeight);

                        // The image size comes first as the shape to keep, and the view size
                        // second as the bounding box.
                        Point pointNew = getWidthHeight(point2, point1);

                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.width = pointNew.x;
                        params.height = pointNew.y;

                        view.setLayoutParams(params);
                    }
                });

            }

        }

    }

    /**
     * Releases the native detector. A detection thread still running then finds no faces.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseDetector();
    }

    /**
     * Each button passes its swap type, 1 to 3, to the FaceView.
     */
    @OnClick({R.id.btnSwap1, R.id.btnSwap2, R.id.btnSwap3})
    void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnSwap1:

                ivMain.setSwapType(1);

                break;
            case R.id.btnSwap2:

                ivMain.setSwapType(2);

                break;
            case R.id.btnSwap3:

                ivMain.setSwapType(3);

                break;

        }

    }

    public void onDoneClick() {

        // Saving only runs when no detection is in progress.
        if (progressBar.getVisibility() == View.GONE) {

            Bitmap bmp = imageUtility.loadBitmapFromView(ivMain); // Bitmap of ivMain
            // Setting the same params again requests a fresh layout of ivMain.
            ivMain.setLayoutParams(ivMain.getLayoutParams());

            if (bmp != null) {

                // If either the capture or the save gives null, the tap does nothing.
                String path = imageUtility.saveBitmap(bmp, null);

                if (path != null) {

                    // The saved file is added to the gallery first, and then DoneFrag replaces
                    // this fragment with the path in its arguments.
                    imageUtility.updateGallery(getActivity(), path);
                    ((BaseActivity) getActivity()).replaceFragment(DoneFrag.class.getName(), getTag(), DoneFrag.getBundle(path));

                }

            }

        }

    }

}
