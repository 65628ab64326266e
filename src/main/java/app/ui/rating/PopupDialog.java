/*
 * Displays a modal dialog inside the host's container, either centred over a flat scrim or
 * pointing at an anchor view under a radial spotlight. The show methods store titleText,
 * messageText, extension views and anchorView, then call showDialog, which checks its gates,
 * detaches stale copies, stacks backdrop, dialog and the host's monster view in the container, and
 * registers a LayoutListener. Once laid out, that listener places the dialog and triangle, adds a
 * click-through highlight over the anchor, moves the host's overlay views to hiddenY and scales
 * its monster view toward the icon. dismiss resets the shared state, re-adds the host's views and
 * calls host.refresh(), unless skipNextDismiss absorbs that one call.
 */
package app.ui.rating;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.sdk.util.AppContext;

import java.util.ArrayList;
import java.util.Iterator;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.animation.ViewAnimator;
import speedtest.feature.FeatureGate;
import speedtest.util.DensityUtils;

public class PopupDialog {
    /**
     * Used as the flat backdrop when there is no anchor and as the outer color of the spotlight
     * gradient.
     */
    public static final int scrimColor = Color.parseColor("#BF56688A");
    /**
     * Non-null selects the anchored layout in LayoutListener and is read by RadialShaderFactory,
     * so it must stay set while the spotlight drawable is resized.
     */
    public View anchorView;
    public RelativeLayout backdrop;
    public Button secondaryButton;
    public Button primaryButton;
    public ImageView iconView;
    public RelativeLayout dialogLayout;
    public TextView titleView;
    public TextView messageView;
    public View triangleView;
    /**
     * Both texts are consumed by showDialog; dismiss resets them to empty, so showDialog does
     * nothing until a show method supplies a new title.
     */
    public String titleText = "";
    public String messageText = "";
    public ViewAnimator animator;
    public LinearLayout extensionContainer;
    /**
     * Holds View.INVISIBLE or View.VISIBLE; showDialog sets VISIBLE and dismiss only acts while it
     * is not INVISIBLE.
     */
    public int state = View.INVISIBLE;
    /**
     * Views added to extensionContainer by showExtension, tracked so clearExtension removes
     * exactly those and nothing else from the layout.
     */
    public ArrayList<View> extensionViews = new ArrayList<>();
    /**
     * Transparent click target over the anchor, created on each anchored layout pass and removed
     * by detachViews.
     */
    public View highlightView;
    public DialogHost host;
    /**
     * When true, the next dismiss call only resets this flag and leaves the dialog shown.
     */
    public boolean skipNextDismiss = false;

    // Swallows clicks so they don't reach the views below the backdrop
    class BlockingClickListener implements View.OnClickListener {
        BlockingClickListener() {
        }

        public void onClick(View view) {
        }
    }

    /**
     * Runs after showDialog's additions are laid out, because the sizes and positions it reads are
     * only valid then.
     */
    class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        LayoutListener() {
        }

        public void onGlobalLayout() {
            // Unregisters first so later layout passes, including the one caused by adding
            // highlightView below, don't reposition the dialog again or add another highlight.
            PopupDialog.this.host.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            PopupDialog.this.host.container.getMeasuredWidth();
            final int screenHeight = PopupDialog.this.host.container.getMeasuredHeight();
            if (PopupDialog.this.anchorView != null) {
                PaintDrawable drawable = new PaintDrawable();
                drawable.setShape(new RectShape());
                // The factory reads anchorView whenever the drawable sizes its shader, which is
                // why this backdrop is only used in the anchored branch.
                drawable.setShaderFactory(new RadialShaderFactory(PopupDialog.this));
                PopupDialog.this.backdrop.setBackground(drawable);
                // Built fresh with the anchor's size and screen location, so a tap over the anchor
                // hits this view instead of the backdrop's no-op listener.
                PopupDialog.this.highlightView = new View(Application.getAppContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PopupDialog.this.anchorView.getWidth(), PopupDialog.this.anchorView.getHeight());
                PopupDialog.this.highlightView.setLayoutParams(params);
                PopupDialog.this.highlightView.setBackgroundColor(Color.TRANSPARENT);
                int[] loc = DensityUtils.getLocation(PopupDialog.this.anchorView);
                PopupDialog.this.highlightView.setX((float) loc[0]);
                PopupDialog.this.highlightView.setY((float) loc[1]);
                // Clicking the highlighted area forwards the click to the anchor and closes the dialog
                PopupDialog.this.highlightView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (PopupDialog.this.anchorView != null) {
                            PopupDialog.this.anchorView.performClick();
                        }
                        PopupDialog.dismiss(PopupDialog.this);
                    }
                });
                // Added last, above backdrop, dialog and monster view, so it receives touches over
                // the anchor area.
                PopupDialog.this.host.container.addView(PopupDialog.this.highlightView);
                // Place the dialog just above the anchor, but never off the top of the screen
                float dialogY = loc[1] - PopupDialog.this.dialogLayout.getHeight() - PopupDialog.this.triangleView.getHeight() / 4;
                if (dialogY < 0.0f) {
                    dialogY = 0.0f;
                }
                PopupDialog.this.dialogLayout.setY(dialogY);
                // Parks the triangle at the dialog's right edge, inside the right padding and 10dp
                // further in, as the start point for the move below.
                PopupDialog.this.triangleView.setX((((float) PopupDialog.this.dialogLayout.getWidth()) + PopupDialog.this.dialogLayout.getX()) - ((float) PopupDialog.this.dialogLayout.getPaddingRight())
                        - PopupDialog.this.triangleView.getWidth()
                        - DensityUtils.dpToPx(PopupDialog.this.host.container.getContext(), 10));
                // Target X centres the triangle on the anchor: anchor at x=100 with width 200 and
                // a 40px triangle gives 100 + 100 - 20 = 180; Y stays where it is.
                PopupDialog.this.animator.moveTo(PopupDialog.this.triangleView, ((loc[0] + (PopupDialog.this.anchorView.getWidth() / 2)) - (PopupDialog.this.triangleView.getWidth() / 2))
                        , PopupDialog.this.triangleView.getY(), 0, 200);
            } else {
                // Centres vertically: a 1920px container and a 400px dialog give 960 - 200 = 760;
                // X is left to the layout.
                PopupDialog.this.dialogLayout.setY((float) (screenHeight / 2 - PopupDialog.this.dialogLayout.getHeight() / 2));
                // Flat scrim replaces the color set in the constructor.
                PopupDialog.this.backdrop.setBackgroundColor(PopupDialog.scrimColor);
            }
            DialogHost controller = PopupDialog.this.host;
            PointF iconCenter = null;
            // The icon's width is the target passed to scaleTo below; it is 0 when there is no
            // icon view.
            float iconRadius = (float) (PopupDialog.this.iconView == null ? 0 : PopupDialog.this.iconView.getWidth());
            if (!(PopupDialog.this.iconView == null || PopupDialog.this.dialogLayout == null)) {
                // Converts the icon's position inside the dialog into container coordinates by
                // adding the dialog's offset and its left padding.
                iconCenter = new PointF((PopupDialog.this.dialogLayout.getX() + PopupDialog.this.iconView.getX() + ((float) PopupDialog.this.dialogLayout.getPaddingLeft())), (PopupDialog.this.iconView.getY() + PopupDialog.this.dialogLayout.getY()));
            }
            // Slide the overlay views away and move the monster onto the dialog's icon
            if (iconCenter != null) {
                // inDialog is raised only when the monster is actually sent toward the icon.
                controller.inDialog = true;
                controller.slideAnimator.moveTo(controller.overlayImage, controller.overlayImage.getX(), controller.hiddenY, 0, 100);
                controller.slideAnimator.moveTo(controller.overlayView, 0.0f, controller.hiddenY, 0, 100);
                controller.monsterAnimator.scaleTo(controller.monsterView, iconRadius, 0, 100, new MonsterArrivalListener(controller, iconCenter));
            }
        }
    }

    /**
     * Views are built only when the host is enabled and has a container; otherwise every view
     * field stays null.
     */
    public PopupDialog(DialogHost host) {
        this.host = host;
        if (host.enabled && host.container != null) {
            this.dialogLayout = (RelativeLayout) LayoutInflater.from(Application.getAppContext()).inflate(R.layout.monster_dialog_simple, null);
            this.iconView = (ImageView) this.dialogLayout.findViewById(R.id.ivMonster);
            this.titleView = (TextView) this.dialogLayout.findViewById(R.id.tvTitle);
            this.messageView = (TextView) this.dialogLayout.findViewById(R.id.tvMessage);
            this.triangleView = this.dialogLayout.findViewById(R.id.bottomTriangle);
            // Triangle and both buttons start hidden; showForView reveals the triangle, and the
            // button setters reveal a button only for a non-empty title.
            this.triangleView.setVisibility(View.GONE);
            this.primaryButton = (Button) this.dialogLayout.findViewById(R.id.btPrimary);
            this.secondaryButton = (Button) this.dialogLayout.findViewById(R.id.btSecondary);
            this.primaryButton.setVisibility(View.GONE);
            this.secondaryButton.setVisibility(View.GONE);
            int dialogPadding = DensityUtils.dpToPx(Application.getAppContext(), 8);
            // This 8dp side padding feeds into the triangle's X and the icon's container position
            // computed in LayoutListener.
            AppContext.setPaddingCompat(this.dialogLayout, dialogPadding, 0, dialogPadding, 0);
            this.backdrop = new RelativeLayout(Application.getAppContext());
            this.backdrop.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.backdrop.setClickable(true);
            // Initial background only; LayoutListener replaces it with the scrim or the spotlight
            // drawable on each show.
            this.backdrop.setBackgroundColor(ContextCompat.getColor(Application.getAppContext(), R.color.monster_obfuscate_view_color));
            this.backdrop.setClickable(true);
            this.backdrop.setOnClickListener(new BlockingClickListener());
            this.animator = new ViewAnimator(Application.getAppContext());
        }
    }

    /**
     * Extension views are cleared first, so the message must be non-empty here or showDialog shows
     * nothing; show("Hi", "") is ignored.
     */
    public void show(String title, String message) {
        if (this.host.enabled) {
            if (FeatureGate.getInstance().isEnabled()) {
                clearExtension();
                this.titleText = title;
                this.messageText = message;
                showDialog();
            }
        }
    }

    /**
     * Shows only when the view's tag is a DialogContent; any other tag, or none, leaves the dialog
     * untouched, as does a null triangleView from a constructor that built no views.
     */
    public void showForView(View view) {
        if (this.host.enabled) {
            if (view != null) {
                if (FeatureGate.getInstance().isEnabled()) {
                    if (this.triangleView != null) {
                        clearExtension();
                        Object tag = view.getTag();
                        if (tag != null && (tag instanceof DialogContent)) {
                            this.triangleView.setVisibility(View.VISIBLE);
                            // Set before showDialog because the layout listener reads it to choose
                            // the anchored layout.
                            this.anchorView = view;
                            this.titleText = ((DialogContent) tag).title;
                            this.messageText = ((DialogContent) tag).message;
                            showDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only views this class added; before the first showExtension extensionContainer is
     * null and this does nothing.
     */
    public final void clearExtension() {
        if (this.extensionViews != null && this.extensionContainer != null && !this.extensionViews.isEmpty()) {
            Iterator it = this.extensionViews.iterator();
            while (it.hasNext()) {
                this.extensionContainer.removeView((View) it.next());
            }
            this.extensionViews.clear();
        }
    }

    /**
     * Each gate fails silently: the title must be non-empty, and the message may be empty only
     * when extension views are present, in which case the message view is hidden.
     */
    public final void showDialog() {
        if (this.host.enabled) {
            if (FeatureGate.getInstance().isEnabled()) {
                if (this.host.container != null) {
                    if (this.host.container.getContext() != null) {
                        if (this.titleText != null) {
                            if (!this.titleText.isEmpty()) {
                                if (this.messageText != null && (!this.messageText.isEmpty() || !this.extensionViews.isEmpty())) {
                                    this.messageView.setVisibility(this.messageText.isEmpty() ? View.GONE : View.VISIBLE);
                                    this.state = View.VISIBLE;
                                    // Detaching first keeps addView from throwing for views that
                                    // still have a parent from an earlier show, and also takes the
                                    // host's overlay views off the container until dismiss
                                    // restores them.
                                    detachViews();
                                    this.titleView.setText(this.titleText);
                                    this.messageView.setText(this.messageText);
                                    // Order sets the stacking: backdrop at the bottom, then the
                                    // dialog, then the host's monster view on top.
                                    this.host.container.addView(this.backdrop);
                                    this.host.container.addView(this.dialogLayout);
                                    this.host.container.addView(this.host.monsterView);
                                    // Placement depends on measured sizes, so it is deferred to
                                    // the next global layout pass; calling showDialog again
                                    // registers another listener.
                                    this.host.container.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike show, the text is stored before clearing the old extension and a new view is added,
     * so an empty message is accepted here.
     */
    public void showExtension(String title, String message, View view) {
        View[] views = new View[]{view};
        if (this.host.enabled) {
            if (FeatureGate.getInstance().isEnabled()) {
                this.titleText = title;
                this.messageText = message;
                clearExtension();
                // Looked up on every call; clearExtension uses this container on the next call to
                // remove what is added now.
                this.extensionContainer = this.dialogLayout.findViewById(R.id.layoutExtension);
                for (View item : views) {
                    // A null view is skipped, which leaves no extension and makes showDialog
                    // require a non-empty message.
                    if (item != null) {
                        this.extensionViews.add(item);
                        this.extensionContainer.addView(item);
                    }
                }
                showDialog();
            }
        }
    }

    /**
     * Each step goes through detachFromParent, so views never added, such as highlightView before
     * an anchored show, are skipped.
     */
    public final void detachViews() {
        detachFromParent(this.backdrop);
        detachFromParent(this.dialogLayout);
        detachFromParent(this.host.monsterView);
        detachFromParent(this.host.overlayImage);
        detachFromParent(this.host.overlayView);
        detachFromParent(this.highlightView);
    }

    public final void detachFromParent(View view) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    /**
     * Static and called from clicks on the highlight and the buttons. A pending skipNextDismiss
     * absorbs exactly one call; otherwise nothing happens while state is already INVISIBLE, so a
     * repeated dismiss is a no-op.
     */
    public static void dismiss(PopupDialog dialog) {
        if (dialog.skipNextDismiss) {
            dialog.skipNextDismiss = false;
        } else if (dialog.host.enabled && dialog.state != View.INVISIBLE) {
            dialog.state = View.INVISIBLE;
            dialog.titleText = "";
            dialog.messageText = "";
            // Buttons go back to hidden with no listener, so each show needs its button setters
            // called again.
            dialog.primaryButton.setVisibility(View.GONE);
            dialog.primaryButton.setOnClickListener(null);
            dialog.secondaryButton.setVisibility(View.GONE);
            dialog.secondaryButton.setOnClickListener(null);
            dialog.detachViews();
            // Clearing the anchor makes the next plain show use the centred layout; the triangle
            // is hidden only here because only showForView reveals it.
            if (dialog.anchorView != null) {
                dialog.anchorView = null;
                dialog.triangleView.setVisibility(View.GONE);
            }
            // Restores the host views that showDialog detached, with overlayImage stacked on top.
            dialog.host.container.addView(dialog.host.overlayView);
            dialog.host.container.addView(dialog.host.monsterView);
            dialog.host.container.addView(dialog.host.overlayImage);
            dialog.host.refresh();
        }
    }

    /**
     * True from a successful showDialog until a dismiss that is not skipped.
     */
    public boolean isVisible() {
        return this.state == View.VISIBLE;
    }

    /**
     * Leaves the button unchanged when the title is null or empty.
     */
    public void setSecondaryButton(String title, View.OnClickListener onClickListener) {
        if (this.host.enabled) {
            configureButton(this.secondaryButton, title, onClickListener);
        }
    }

    public void setPrimaryButton(String title, View.OnClickListener onClickListener) {
        if (this.host.enabled) {
            if (this.primaryButton != null) {
                // Restores the primary button's background and enabled state before configuring
                // it.
                this.primaryButton.setBackgroundResource(R.drawable.button_light_blue_border_transparent_selector);
                this.primaryButton.setEnabled(true);
            }
            configureButton(this.primaryButton, title, onClickListener);
            configureButton(this.secondaryButton, "", null);
        }
    }

    /**
     * Wraps the caller's listener so every click runs it, when given, and then dismisses the
     * dialog; a null or empty title or a null button leaves everything untouched.
     */
    public final void configureButton(final Button button, final String title, final View.OnClickListener onClickListener) {
        if (title != null && !title.isEmpty() && button != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                    PopupDialog.dismiss(PopupDialog.this);
                }
            });
        }
    }
}
