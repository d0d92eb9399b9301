/*
 * Builds a collage screen from two photos. It lays out frames from a layout definition and lets
 * the user set the border margin, corner radius and background colour. It also swaps faces between
 * the first two photos. onCreate loads the layout list and decodes two bitmaps. onViewCreated
 * applies a layout, wires the controls and, if the face detector is ready, starts a background
 * thread that looks for one fully landmarked face per photo. That thread posts drawMask back to
 * the UI thread, which either calls swapFace or shows a dialog that pops the fragment.
 * setLayoutDef rebuilds the view tree and then reapplies the stored margin and radius, while
 * swapFace fills the first two frames according to swapType, which changeSwapType cycles from 1 to
 * 2 to 3 and back to 1.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.baseclass.BaseActivity;
import com.ElbeRel.AnimeFaceChanger.component.CustomClipView;
import com.ElbeRel.AnimeFaceChanger.component.TouchImageView;
import com.ElbeRel.AnimeFaceChanger.model.Frame;
import com.ElbeRel.AnimeFaceChanger.model.LayoutDefMain;
import com.ElbeRel.AnimeFaceChanger.model.LayoutDefinition;
import com.ElbeRel.AnimeFaceChanger.model.SaveSerializableFile;
import com.ElbeRel.AnimeFaceChanger.utility.Constants;
import com.ElbeRel.AnimeFaceChanger.vision.DrawFaceHelper;
import com.ElbeRel.AnimeFaceChanger.vision.FacePoint;
import com.ElbeRel.AnimeFaceChanger.vision.SafeFaceDetector;
import com.bumptech.glide.Glide;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.ArrayList;

/**
 * imagesPaths, frameLayout, frameLayoutChild, rvFrames, progressBar and
 * oldSelectedLayoutDefinition are not declared here, so they come from BaseCollageFragment;
 * oldSelectedLayoutDefinition must be set before setMargin, setRadius or swapFace run, since all
 * three read its frames.
 */
public class PhotoGridFrag extends BaseCollageFragment {

    @BindView(R.id.sbBorderMargin)
    SeekBar sbBorderMargin;
    @BindView(R.id.sbBorderRadius)
    SeekBar sbBorderRadius;
    @BindView(R.id.sbCont)
    View sbCont;
    @BindView(R.id.contBottomBar)
    View bottomBarEditImage;
    @BindView(R.id.sbBgColor)
    ColorSeekBar sbBgColor;
    @BindView(R.id.contBgColor)
    View contBgColor;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;

    private ArrayList<LayoutDefinition> layoutDefinitions;
    /**
     * Multiplier on the on-screen frame size when asking Glide for a decode size, so a frame 100
     * units wide at scale 2 requests 600 pixels.
     */
    private final float extraScale = 3f;
    /**
     * Set from scaleX in setLayoutDef and read by setImageParams, so it stays 1 until a layout has
     * been applied.
     */
    private float scale = 1;
    /**
     * Last margin and radius chosen on the seek bars; setLayoutDef reapplies both to every new
     * layout, so switching layouts keeps the border settings.
     */
    private int margin = 3;
    private int radius = 0;
    private Frame selectedFrame;
    /**
     * Photos at imagesPaths index 0 and 1, decoded once in onCreate; the detector runs on them,
     * and swap types 2 and 3 show one of them in place of a mask.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;

    /**
     * Filled by the detectFaces thread with at most one face per photo, so a size above 1 means
     * both photos gave a face and a swap can be drawn.
     */
    private ArrayList<FacePoint> facePoints;
    private DrawFaceHelper drawFaceHelper;
    private Detector<Face> safeDetector;
    /**
     * Lets the colour bar's next callback pass without repainting; onViewCreated sets it back to
     * true each time the view is built.
     */
    private boolean isFirstTimeColorViewShown;
    /**
     * Chooses what swapFace puts in the first two frames: 1 shows both drawn masks, 2 shows
     * bitmap1 in the first frame, and 3 shows bitmap2 in the second frame.
     */
    private int swapType;

    public PhotoGridFrag() {

    }

    /**
     * Needs at least two image paths, because it decodes both index 0 and index 1. The frame list
     * is fetched for the number of paths, and only its first category is used.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutDefMain layoutDefMain = SaveSerializableFile.getInstance().getFrameList(getActivity(), imagesPaths.size());
        layoutDefinitions = layoutDefMain.categories.get(0).layoutDefinitions;

        bitmap1 = imageUtility.checkExifAndManageRotation(imagesPaths.get(0), Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);
        bitmap2 = imageUtility.checkExifAndManageRotation(imagesPaths.get(1), Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);
        facePoints = new ArrayList<>();
        drawFaceHelper = new DrawFaceHelper();
        swapType = 1;
    }

    /**
     * Casts the host to BaseActivity and assumes it has a support action bar. It shows the done
     * and swap-type menu items, and ButterKnife.bind must run here, before onViewCreated touches
     * the bound seek bars.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).showMenuDone(true);
        ((BaseActivity) getActivity()).showMenuHome(false);
        ((BaseActivity) getActivity()).showMenuSwapType(true);
        View view = inflater.inflate(R.layout.frag_photo_collage, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isFirstTimeColorViewShown = true;
        // Progress is set before the listener is attached, so these initial values do not call
        // setMargin or setRadius before a layout exists.
        sbBorderMargin.setProgress(margin);
        sbBorderRadius.setProgress(radius);

        sbBorderMargin.setOnSeekBarChangeListener(seekBarChangeListener);
        sbBorderRadius.setOnSeekBarChangeListener(seekBarChangeListener);


        // A remembered layout is reapplied with forceApply, because otherwise setLayoutDef would
        // skip it as already selected even though this view tree is new.
        if (oldSelectedLayoutDefinition == null) {
            setLayoutDef(layoutDefinitions.get(0), false);
        } else {
            setLayoutDef(oldSelectedLayoutDefinition, true);
        }
        setLayoutDefList();
        sbBgColor.setMaxPosition(100);

        // After the skipped first callback, each colour change paints the container and hides the
        // blur frames, so the plain colour shows through where they were.
        sbBgColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                if (!isFirstTimeColorViewShown) {
                    frameLayout.setBackgroundColor(color);
                    for (int i = 0; i < oldSelectedLayoutDefinition.frames.size(); i++) {
                        Frame f = oldSelectedLayoutDefinition.frames.get(i);
                        if (f.isBlur) {
                            f.imageView.setVisibility(View.GONE);
                        }
                    }
                }
                isFirstTimeColorViewShown = false;
            }
        });

        // The container always starts white, whatever position the colour bar is in.
        frameLayout.setBackgroundResource(R.color.white);
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);

        // A new detector is created to see faces rather than text; one from an earlier view of
        // this fragment is released first.
        releaseDetector();
        FaceDetector detector = new FaceDetector.Builder(getActivity().getApplicationContext())
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .build();
        safeDetector = new SafeFaceDetector(detector);

        // When the detector is not operational, no detection thread starts, so facePoints stays
        // empty on this pass.
        if (!safeDetector.isOperational()) {
            // isOperational() tells whether the detector's native library is currently
            // available; until it is, no faces will be detected.
            Log.w(getTag(), "Face detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver returns the current sticky low-storage broadcast if
            // there is one, so a non-null result means storage is low right now.
            boolean hasLowStorage = getActivity().registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(getActivity(), R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(getTag(), getString(R.string.low_storage_error));
            }
        } else {
            // Detection runs only while no faces are stored, so rebuilding the view after faces
            // were found does not detect again. The progress bar shown here makes onDoneClick
            // ignore taps until drawMask hides it.
            if (facePoints.size() == 0) {
                Thread thread = new Thread(detectFaces);
                thread.start();
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both bars share one listener and are told apart by identity. Every progress step, whether
     * from the user or from code, is applied at once.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (seekBar == sbBorderMargin) {
                setMargin(i);
            } else if (seekBar == sbBorderRadius) {
                setRadius(i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Each tab calls showView on one of the three panels, which hides the other two; returning
     * true marks the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.actionStyle: {
                    showView(rvFrames);
                    break;
                }
                case R.id.actionEffects: {
                    showView(sbCont);
                    break;
                }
                case R.id.actionBg: {
                    showView(contBgColor);
                    break;
                }
                default:
                    break;
            }

            return true;
        }
    };






    /**
     * Rebuilds the collage only when the layout differs from the current one or forceApply is set.
     * Old bitmaps are destroyed first. A fresh child container then gets the foreground overlay
     * and one image view per frame, each placed by scaling the layout's own units to the container
     * size. Margin and radius are applied again at the end because the new views start without
     * them.
     */
    @Override
    protected void setLayoutDef(LayoutDefinition layoutDefinition, boolean forceApply) {
        if (layoutDefinition != this.oldSelectedLayoutDefinition || forceApply) {

            destroyBitmaps();

            // Must be set before addImageView runs, because addImageView reads the first two
            // frames of this definition once faces exist.
            this.oldSelectedLayoutDefinition = layoutDefinition;
            frameLayout.removeAllViews();
            RelativeLayout.LayoutParams rlParams = setLayoutParams(layoutDefinition);

            frameLayoutChild = new FrameLayout(getActivity());
            ViewGroup.LayoutParams lpChild = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayoutChild.setLayoutParams(lpChild);

            Drawable drawable = layoutDefinition.getForegroundDrawable(getResources());
            if (drawable != null) {
                frameLayoutChild.setForeground(drawable);
            }

            frameLayout.addView(frameLayoutChild);

            // Worked example: a container 900 wide for a layout 300 wide gives scaleX 3, so a
            // frame at x 50 sits at 150 pixels. Only scaleX is kept in scale, and setImageParams
            // uses it for both width and height.
            float scaleX = rlParams.width / layoutDefinition.width;
            float scaleY = rlParams.height / layoutDefinition.height;
            this.scale = scaleX;
            // Stays true only if every frame either has a path or is a blur frame; in that case
            // the radius bar is disabled.
            boolean isAllShapes = true;
            for (int i = 0; i < layoutDefinition.frames.size(); i++) {
                Frame f = layoutDefinition.frames.get(i);

                String imagePath = null;
                // Frames beyond the number of photos reuse the first photo: with two photos and a
                // three-frame layout, frame index 2 takes imagesPaths.get(0).
                if (imagesPaths.size() - 1 < i) {
                    imagePath = imagesPaths.get(0);
                } else {
                    imagePath = imagesPaths.get(i);
                }

                addImageView(f, scaleX, scaleY, imagePath, frameLayoutChild);

                if (f.path == null) {
                    if (!f.isBlur) {
                        isAllShapes = false;
                    }
                }
            }

            // Tapping an empty area of the collage clears the frame selection.
            frameLayoutChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeEditViewAndDeselectSelectedImage();
                }
            });

            setMargin(margin);
            setRadius(radius);

            if (isAllShapes) {
                sbBorderRadius.setEnabled(false);
            } else {
                sbBorderRadius.setEnabled(true);
            }
        }
    }

    /**
     * The path is given in an f.width by f.height space and is scaled to the drawable's bounds.
     * The SRC_IN filter paints every pixel of the shape red.
     */
    private Drawable createShapeDrawable(Frame f, Path path) {
        PathShape shape = new PathShape(path, f.width, f.height);
        //drawing shape with image
        ShapeDrawable shapeDrawable_mask = new ShapeDrawable();
        shapeDrawable_mask.setShape(shape);
        shapeDrawable_mask.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        return shapeDrawable_mask;
    }


    /**
     * Builds three nested views per frame: a placed wrapper sized from the frame, a CustomClipView
     * that holds the margin, the radius clipping and the selection highlight, and a
     * TouchImageView. f.setDetails links the frame to its path and image view. setMargin,
     * setRadius and the selection code later reach the clip view through imageView.getParent(), so
     * that parent must stay the CustomClipView.
     */
    private void addImageView(Frame f, float scaleX, float scaleY, String imagePath, FrameLayout wrapper) {
        // A frame 100 by 80 at scale 3 gets a 300 by 240 wrapper; the int cast drops fractional
        // pixels.
        FrameLayout.LayoutParams lpImageWrapper = new FrameLayout.LayoutParams((int) (f.width * scaleX), (int) (f.height * scaleY));
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setX(f.x * scaleX);
        frameLayout.setY(f.y * scaleY);
        frameLayout.setLayoutParams(lpImageWrapper);

        FrameLayout.LayoutParams lpParentOfImage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        CustomClipView frameLayoutForMargin = new CustomClipView(f, getActivity());
        frameLayoutForMargin.setLayoutParams(lpParentOfImage);

        ImageView imageView = new TouchImageView(getActivity());
        f.setDetails(imagePath, imageView);
        FrameLayout.LayoutParams lpImage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lpImage);

        // Once two faces exist, the first two frames' images come from swapFace instead of the
        // frame's path. swapFace is called only when the first two frames of the current
        // definition both already hold an image view. Later frames always show their path.
        if (facePoints.size() > 1 && oldSelectedLayoutDefinition.frames.indexOf(f) < 2) {
            // discard set image and swap image
            if (oldSelectedLayoutDefinition.frames.get(0).imageView != null && oldSelectedLayoutDefinition.frames.get(1).imageView != null) {
                swapFace();
            }
        } else {
            setImageParams(f);
        }

        // Tapping the selected frame deselects it. Tapping any other frame shows the edit bar,
        // clears the old highlight and highlights this one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (f == selectedFrame) {
                    closeEditViewAndDeselectSelectedImage();
                } else {
                    showView(bottomBarEditImage);
                    deselectFrame();
                    selectedFrame = f;
                    ((CustomClipView) selectedFrame.imageView.getParent()).isSelected(true);
                }
            }
        });

        frameLayoutForMargin.addView(imageView);
        frameLayout.addView(frameLayoutForMargin);
        wrapper.addView(frameLayout);
    }

    /**
     * Shows the frame's bitmap directly if it is still live. Otherwise Glide loads the path with a
     * black placeholder at the frame size times scale times extraScale, so a frame 100 by 80 at
     * scale 3 asks for 900 by 720.
     */
    private void setImageParams(Frame f) {
        if (f.bitmap != null && !f.bitmap.isRecycled()) {
            f.imageView.setImageBitmap(f.bitmap);
        } else {
            f.reqWidth = (int) (f.width * scale * extraScale);
            f.reqHeight = (int) (f.height * scale * extraScale);
            Glide.with(getActivity())
                    .load(f.imagePath)
                    .placeholder(R.color.black)
                    .override(f.reqWidth, f.reqHeight)
                    .into(f.imageView);
        }
    }


    /**
     * Replaces the selected frame's photo with paths.get(0), which must exist, and does nothing
     * when no frame is selected. An edited bitmap is recycled and cleared first so setImageParams
     * loads the new path. The first matching entry in imagesPaths is replaced at the same index,
     * which keeps the order of photos.
     */
    public void changeImage(ArrayList<String> paths) {
        if (selectedFrame != null) {

            if (selectedFrame.bitmap != null && !selectedFrame.bitmap.isRecycled()) {
                selectedFrame.bitmap.recycle();
                selectedFrame.bitmap = null;
                selectedFrame.isEdited = false;
            }

            for (int i = 0; i < imagesPaths.size(); i++) {
                if (imagesPaths.get(i).equals(selectedFrame.imagePath)) {
                    imagesPaths.remove(i);
                    imagesPaths.add(i, paths.get(0));
                    break;
                }
            }
            selectedFrame.imagePath = paths.get(0);
            setImageParams(selectedFrame);
        }
    }

    public void setLayoutDefList() {
        setLayoutDefList(layoutDefinitions);
    }

    /**
     * Puts the same margin on all four sides of each non-blur frame's CustomClipView, which
     * shrinks the image inside its wrapper. A layout must already be applied.
     */
    public void setMargin(int margin) {
        this.margin = margin;

        for (int i = 0; i < oldSelectedLayoutDefinition.frames.size(); i++) {
            if (!oldSelectedLayoutDefinition.frames.get(i).isBlur) {

                CustomClipView frameLayout = (CustomClipView) oldSelectedLayoutDefinition.frames.get(i).imageView.getParent();
                FrameLayout.LayoutParams paramsImage = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                paramsImage.setMargins(margin, margin, margin, margin);

                frameLayout.setLayoutParams(paramsImage);
            }
        }
    }

    /**
     * Stores the radius in each non-blur frame's CustomClipView and invalidates it so the next
     * draw uses the new value. Blur frames keep their corners.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        for (int i = 0; i < oldSelectedLayoutDefinition.frames.size(); i++) {
            Frame f = oldSelectedLayoutDefinition.frames.get(i);
            if (!f.isBlur) {
                ImageView imageView = f.imageView;
                CustomClipView frameLayout = (CustomClipView) imageView.getParent();
                frameLayout.setClipChildren(true);
                frameLayout.RADIUS_IN_PIXELS = radius;
                frameLayout.invalidate();
            }
        }
    }

    /**
     * Removes the highlight from the selected frame's clip view if there is one, and always leaves
     * selectedFrame null.
     */
    public void deselectFrame() {
        if (selectedFrame != null) {
            ((CustomClipView) selectedFrame.imageView.getParent()).isSelected(false);
        }
        selectedFrame = null;
    }

    private void closeEditViewAndDeselectSelectedImage() {
        bottomBarEditImage.setVisibility(View.GONE);
        deselectFrame();
    }

    /**
     * The three bottom panels are exclusive: asking for any of them hides all three first and then
     * shows the one asked for. Any other view, such as the edit bar, is only made visible and the
     * panels are left as they are.
     */
    public void showView(View view) {
        if (view == rvFrames || view == sbCont || view == contBgColor) {
            contBgColor.setVisibility(View.GONE);
            rvFrames.setVisibility(View.GONE);
            sbCont.setVisibility(View.GONE);
        }

        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While the edit bar is not gone, a back action only clears the selection; otherwise it pops
     * this fragment from the activity's back stack.
     */
    public void closeOpenView() {
        if (bottomBarEditImage.getVisibility() != View.GONE) {
            closeEditViewAndDeselectSelectedImage();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Cycles 1, 2, 3 and back to 1, then redraws. With fewer than two faces swapFace does nothing,
     * and the new type is used on the next swap that has two faces.
     */
    public void changeSwapType() {
        if (swapType == 1) {
            swapType = 2;
        } else if (swapType == 2) {
            swapType = 3;
        } else if (swapType == 3){
            swapType = 1;
        }

        swapFace();
    }

    /**
     * Draws two fresh masks from facePoints on every call and needs a layout with at least two
     * frames. It stores the masks in the first two frames even when the current type shows an
     * original photo instead. The null checks on imageView let it run before those frames have
     * views.
     */
    private void swapFace() {
        if (facePoints.size() > 1) {
            Bitmap b1Swap1 = drawFaceHelper.drawMask(facePoints, 2);
            Bitmap b1Swap2 = drawFaceHelper.drawMask(facePoints, 3);

            Frame f1 = oldSelectedLayoutDefinition.frames.get(0);
            Frame f2 = oldSelectedLayoutDefinition.frames.get(1);

            // Recycling the previous bitmaps lets each redraw replace them; setImageParams treats
            // a recycled bitmap as missing and loads from the path instead.
            if (f1.bitmap != null && !f1.bitmap.isRecycled()) {
                f1.bitmap.recycle();
            }
            if (f2.bitmap != null && !f2.bitmap.isRecycled()) {
                f2.bitmap.recycle();
            }

            f1.bitmap = b1Swap1;
            f2.bitmap = b1Swap2;

            // A photo Glide is still loading into either frame would land over the swap.
            if (f1.imageView != null) {
                Glide.clear(f1.imageView);
            }
            if (f2.imageView != null) {
                Glide.clear(f2.imageView);
            }

            if (swapType == 1) {
                if (f1.imageView != null) {
                    f1.imageView.setImageBitmap(b1Swap1);
                }
                if (f2.imageView != null) {
                    f2.imageView.setImageBitmap(b1Swap2);
                }
            } else if (swapType == 2) {
                if (f1.imageView != null) {
                    f1.imageView.setImageBitmap(bitmap1);
                }
                if (f2.imageView != null) {
                    f2.imageView.setImageBitmap(b1Swap2);
                }
            } else if (swapType == 3) {
                if (f1.imageView != null) {
                    f1.imageView.setImageBitmap(b1Swap1);
                }
                if (f2.imageView != null) {
                    f2.imageView.setImageBitmap(bitmap2);
                }
            }
        }
    }

    @Override
    public void onDoneClick() {
        // Taps are ignored while detection is running, because only drawMask hides the progress
        // bar. The selection is cleared before the base class handles done.
        if (progressBar.getVisibility() == View.GONE) {
            closeEditViewAndDeselectSelectedImage();
            super.onDoneClick();
        }
    }

    @Override
    public void onDestroy() {
        // Frees the detector before the base teardown.
        releaseDetector();
        super.onDestroy();
    }

    private synchronized void releaseDetector() {
        // Setting the field to null makes a second call do nothing.
        if (safeDetector != null) {
            safeDetector.release();
            safeDetector = null;
        }
    }

    /**
     * Called on the detection thread; gives null once onDestroy has released the detector.
     */
    private synchronized SparseArray<Face> detect(com.google.android.gms.vision.Frame frame) {
        return safeDetector == null ? null : safeDetector.detect(frame);
    }

    /**
     * Thread will detect face
     */
    private Runnable detectFaces = new Runnable() {
        @Override
        public void run() {
            com.google.android.gms.vision.Frame frame;
            SparseArray<Face> faces;

            // For each photo, keeps only the first face for which FacePoint found all points,
            // crops it and stops looking. A photo with no such face adds nothing, so facePoints
            // ends with 0, 1 or 2 entries, and it holds bitmap1's face then bitmap2's only when
            // both photos succeed.
            frame = new com.google.android.gms.vision.Frame.Builder().setBitmap(bitmap1).build();
            faces = detect(frame);
            if (faces != null) {
                for (int i = 0; i < faces.size(); ++i) {
                    Face face = faces.valueAt(i);
                    FacePoint facePoint = new FacePoint(face, bitmap1);
                    if (facePoint.findAllPoints) {
                        facePoint.getCroppedFace();
                        facePoints.add(facePoint);
                        break;
                    }
                }
            }

            frame = new com.google.android.gms.vision.Frame.Builder().setBitmap(bitmap2).build();
            faces = detect(frame);
            if (faces != null) {
                for (int i = 0; i < faces.size(); ++i) {
                    Face face = faces.valueAt(i);
                    FacePoint facePoint = new FacePoint(face, bitmap2);
                    if (facePoint.findAllPoints) {
                        facePoint.getCroppedFace();
                        facePoints.add(facePoint);
                        break;
                    }
                }
            }

            // This runs off the UI thread, so the result is handed back through runOnUiThread. If
            // the fragment is already detached, the result is dropped and the progress bar stays
            // visible.
            if (getActivity() != null) {
                getActivity().runOnUiThread(drawMask);
            }
        }
    };

    /**
     * Run on ui thread to draw face mask
     */
    private Runnable drawMask = new Runnable() {
        @Override
        public void run() {
            // Hides the progress bar, then draws the swap if there are two faces. With fewer it
            // shows a dialog that cannot be cancelled and whose only button pops the fragment, so
            // the screen cannot go on without both faces.
            if (getActivity() != null) {
                if (facePoints != null) {
                    progressBar.setVisibility(View.GONE);
                    if (facePoints.size() > 1) {
                        swapFace();
                    } else {
                        int messageId = R.string.face_cant_be_detected;

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(messageId);
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                R.string.sure,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        getFragmentManager().popBackStack();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        }
    };
}
