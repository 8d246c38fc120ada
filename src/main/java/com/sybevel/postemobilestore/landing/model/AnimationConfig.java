/*
 * Holds a Gson-mapped animation configuration: a target audience code, a version, landing content,
 * frame data and a start and end date. The accessors below reach through animation_frame into its
 * nested frames, duration and banner objects. If any level is missing, the exception is caught and
 * printed, and the accessor returns null for lists, links and the direction, or -1 for counts and
 * durations. isAvailable first matches the target code against the activity's identity and
 * contract state, then checks both dates against today.
 */
package com.sybevel.postemobilestore.landing.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.io.Serializable;
import java.util.List;

public class AnimationConfig implements Serializable {

    /**
     * Audience code; isAvailable compares it with the four constants below.
     */
    @SerializedName("target")
    private int target;
    @SerializedName("version")
    private int version;
    @SerializedName("animation_landing")
    private AnimationLanding animation_landing;
    @SerializedName("animation_frame")
    private AnimationFrame animation_frame;
    /**
     * Both dates are read with the pattern dd/MM/yyyy by isAvailable.
     */
    @SerializedName("start_date")
    private String start_date;
    @SerializedName("end_date")
    private String end_date;

    /**
     * A target outside 0 to 3 matches none of these constants, so isAvailable returns false.
     */
    private static final int ALL_TARGET = 0;
    private static final int NO_LOGIN_TARGET = 1;
    private static final int AOM_TARGET = 2;
    private static final int PM_TARGET = 3;

    public AnimationConfig() {
        super();
    }

    public int getTarget() {
        return target;
    }

    public int getVersion() {
        return version;
    }

    public AnimationLanding getAnimation_landing() {
        return animation_landing;
    }

    public AnimationFrame getAnimation_frame() {
        return animation_frame;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    /**
     * A null animation_frame or frames throws inside the try; the exception is printed and the
     * method returns null.
     */
    public List<DeepLink> getStartIdle(){
        try {
            return animation_frame.getFrames().getStart_idle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 when animation_frame, its frames or the start_idle list is absent, because size()
     * on a null reference throws.
     */
    public int getStartIdleFramesCount() {
        try {
            return animation_frame.getFrames().getStart_idle().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The stored value is multiplied by 1000, so 2 yields 2000. A missing duration object gives
     * -1, while an absent start_idle key inside it reads as 0.
     */
    public int getStartIdleDuration(){
        try {
            return animation_frame.getDuration().getStart_idle() * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public List<DeepLink> getEndIdle(){
        try {
            return animation_frame.getFrames().getEnd_idle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getEndIdleFramesCount() {
        try {
            return animation_frame.getFrames().getEnd_idle().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getEndIdleDuration(){
        try {
            return animation_frame.getDuration().getEnd_idle() * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public List<DeepLink> getAnimation(){
        try {
            return animation_frame.getFrames().getAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getAnimationFramesCount() {
        try {
            return animation_frame.getFrames().getAnimation().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getAnimationDuration(){
        try {
            return animation_frame.getDuration().getAnimation() * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public DeepLink getBannerLink(){
        try {
            return animation_frame.getBanner().getLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same 1000 scaling as the frame durations; a missing banner yields -1.
     */
    public int getBannerDuration(){
        try {
            return animation_frame.getBanner().getDuration() * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String getDirection(){
        try {
            return animation_frame.getDirection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * Ritorna true se il target della configurazione corrisponde allo stato dell'utente corrente
     * e le date di inizio e fine rispettano il periodo di validità.
     */
    public boolean isAvailable(BaseActivity baseActivity) {

        // Starts false, so an unknown target hides the configuration.
        boolean toShow = false;

        try {

            if (target == ALL_TARGET) {
                toShow = true;
            } else {

                // Target 1 requires an uncertified identity, target 2 an inactive contract and
                // target 3 an active contract.
                if (target == NO_LOGIN_TARGET){
                    toShow = !baseActivity.isIdentityCertified();
                } else if (target == AOM_TARGET){
                    toShow = !baseActivity.isContractActive();
                } else if (target == PM_TARGET){
                    toShow = baseActivity.isContractActive();
                }
            }


            if(toShow) {
                /**
                 * Controllo le date di customizzazione
                 */

                int startDateCondition = DateUtils2.compareToToday(start_date, "dd/MM/yyyy");
                // Both results must pass together: the start result must be zero or more and the
                // end result zero or less. What the sign means comes from DateUtils2.
                int endDateCondition = DateUtils2.compareToToday(end_date, "dd/MM/yyyy");

                toShow = startDateCondition >= 0 && endDateCondition <= 0;
            }


        } catch (Exception e) {
            // Any exception is only printed, including one from date parsing. toShow keeps
            // whatever value it had when the exception was thrown, and that value is returned.
            e.printStackTrace();
        }

        return toShow;
    }
}
