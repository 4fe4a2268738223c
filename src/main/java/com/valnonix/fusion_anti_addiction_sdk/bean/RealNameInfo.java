/*
 * Holds seven numeric values, four int and three float, as public mutable fields with matching
 * getters and setters and a one-line text dump. No method checks a range or links one field to
 * another, so whatever a caller stores is kept as is.
 */
package com.valnonix.fusion_anti_addiction_sdk.bean;

import app.text.StringUtils;

public class RealNameInfo {
    /**
     * The fields are public, so callers can bypass the setters. Ints start at 0 and floats at 0.0
     * until they are set.
     */
    public int level;
    public int status;
    public int remainingTime;
    public float surplusMoneyMonthly;
    public float onceRechargeLimit;
    public int onlineLimit;
    /**
     * This spelling is shared by the field, its getter, its setter and the toString label, so a
     * rename must change all four together.
     */
    public float rechageLimitMomthly;

    public int getLevel() {
        return level;
    }

    public float getOnceRechargeLimit() {
        return onceRechargeLimit;
    }

    public int getOnlineLimit() {
        return onlineLimit;
    }

    public float getRechageLimitMomthly() {
        return rechageLimitMomthly;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getStatus() {
        return status;
    }

    public float getSurplusMoneyMonthly() {
        return surplusMoneyMonthly;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOnceRechargeLimit(float onceRechargeLimit) {
        this.onceRechargeLimit = onceRechargeLimit;
    }

    public void setOnlineLimit(int onlineLimit) {
        this.onlineLimit = onlineLimit;
    }

    public void setRechageLimitMomthly(float rechageLimitMomthly) {
        this.rechageLimitMomthly = rechageLimitMomthly;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSurplusMoneyMonthly(float surplusMoneyMonthly) {
        this.surplusMoneyMonthly = surplusMoneyMonthly;
    }

    @Override
    public String toString() {
        // Appends every field in declaration order as name=value pairs. Floats print through
        // Float.toString, so a stored 30 appears as "30.0" and an unset float as "0.0".
        final StringBuilder sb = StringUtils.newBuilder("RealNameInfo{level=");
        sb.append(level);
        sb.append(", status=").append(status);
        sb.append(", remainingTime=").append(remainingTime);
        sb.append(", surplusMoneyMonthly=").append(surplusMoneyMonthly);
        sb.append(", onceRechargeLimit=").append(onceRechargeLimit);
        sb.append(", onlineLimit=").append(onlineLimit);
        sb.append(", rechageLimitMomthly=").append(rechageLimitMomthly);
        sb.append('}');
        return sb.toString();
    }
}
