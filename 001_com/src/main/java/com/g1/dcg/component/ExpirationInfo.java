/*
 * Models an expiry tree in which each node may carry its own expiry date and holds a set of child
 * nodes, and its status and days-to-expire merge its own result with each child's by recursion.
 * check compares today with the stored date through the API Date type's daysBetween. It gives
 * EXPIRED at zero or fewer days, WARNING within the warning period and OKAY otherwise, then folds
 * in the children. Each check call writes the period it receives into the node and every
 * descendant. removeOkay builds a pruned copy holding only the non-OKAY branches.
 */
package com.g1.dcg.component;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType
@JsonTypeName
public class ExpirationInfo implements Comparable<ExpirationInfo>, Serializable {
    /**
     * A null date means the node has no expiry of its own, and its result comes only from its
     * children.
     */
    private Date date;
    private String name;
    /**
     * Compared directly with the days-to-expire count, and overwritten by every check call.
     */
    private int warningPeriod = 0;
    /**
     * Only read when isFatallyExpired asks for it; when false, an expired date counts as OKAY
     * there while check still reports EXPIRED.
     */
    private boolean expirationFatal = true;

    /**
     * Child nodes; being a HashSet, a child equal to one already present is not added twice.
     */
    private Set<ExpirationInfo> infos = new HashSet<ExpirationInfo>();

    public ExpirationInfo() {
        date = null;
        name = "";
    }

    public ExpirationInfo(String name) {
        date = null;
        this.name = name;
    }

    public ExpirationInfo(String name, Date date) {
        this.date = date;
        this.name = name;
    }

    public ExpirationInfo(String name, Date date, int warningPeriod) {
        this.date = date;
        this.name = name;
        this.warningPeriod = warningPeriod;
    }

    @XmlElement(name = "expiry_date")
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @XmlElement(name = "component_name")
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @XmlElement(name = "status")
    public Expirable.STATUS getStatus() {
        return check();
    }

    public Expirable.STATUS check() {
        return check(warningPeriod);
    }

    public boolean isFatallyExpired() {
        // Passing true makes a node whose expirationFatal is false not count as expired; each
        // child is judged by its own flag.
        return (check(warningPeriod, true) == Expirable.STATUS.EXPIRED);
    }

    public Expirable.STATUS check(int warningPeriod) {
        return check(warningPeriod, false);
    }

    private Expirable.STATUS check(int warningPeriod, boolean includeFatality) {
        // expiredOK holds only when fatality is requested and this node's expiration is marked
        // non-fatal.
        boolean expiredOK = (includeFatality && !this.expirationFatal);
        // Storing the period here means a later no-argument check() uses the most recent argument,
        // and the recursive call below pushes it into each child too.
        setWarningPeriod(warningPeriod);
        Expirable.STATUS status = Expirable.STATUS.OKAY;
        if (date != null) {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so one is added: March gives 2, passed as 3. Both ends
            // are cut to year, month and day, so the time of day does not change the count.
            com.pb.spectrum.api.datetime.Date startDate = new com.pb.spectrum.api.datetime.Date(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            com.pb.spectrum.api.datetime.Date endDate = new com.pb.spectrum.api.datetime.Date(then.get(Calendar.YEAR), then.get(Calendar.MONTH) + 1, then.get(Calendar.DAY_OF_MONTH));
            long daysToExpire = startDate.daysBetween(endDate);
            // With warningPeriod 7, a count of 0 or less gives EXPIRED, 5 gives WARNING and 10
            // gives OKAY.
            if (daysToExpire <= 0) {
                status = (expiredOK ? Expirable.STATUS.OKAY : Expirable.STATUS.EXPIRED);
            } else if (daysToExpire <= warningPeriod) {
                status = Expirable.STATUS.WARNING;
            } else {
                status = Expirable.STATUS.OKAY;
            }
        }
        for (ExpirationInfo info : infos) {
            Expirable.STATUS infoStatus = info.check(warningPeriod, includeFatality);
            // Enum compareTo follows declaration order, so whichever status is declared earlier in
            // STATUS is kept.
            if (status.compareTo(infoStatus) > 0) {
                status = infoStatus;
            }
        }
        return status;
    }

    @Override
    public int compareTo(ExpirationInfo ex) {
        // Orders by status first, then by date when both have one, then by this warning period
        // minus the other node's days to expire.
        int result = check().compareTo(ex.check());
        if (result == 0 && date != null && ex.getDate() != null) {
            result = date.compareTo(ex.getDate());
        }
        if (result == 0) {
            result = warningPeriod - ex.getDaysToExpire();
        }
        // A tie yields -1 instead of 0, so compareTo never reports two nodes as equal.
        return (result == 0) ? -1 : result;
    }

    @XmlElementWrapper(name = "expiration_infos")
    public ExpirationInfo[] getExpirationInfo() {
        // Returns a new array whose order follows HashSet iteration and is not fixed.
        return infos.toArray(new ExpirationInfo[infos.size()]);
    }

    public void setExpirationInfo(ExpirationInfo[] infos) {
        // Replaces the whole set with a fresh HashSet of the array's elements, so equal entries
        // collapse into one.
        this.infos = new HashSet<ExpirationInfo>(Arrays.asList(infos));
    }

    public void add(ExpirationInfo info) {
        if (info != null) {
            infos.add(info);
        }
    }

    @XmlElement(name = "daysToExpire")
    public int getDaysToExpire() {
        // -1 is kept when neither this node nor any child has a date.
        int daysToExpire = -1;
        if (date != null) {
            Calendar now = Calendar.getInstance();
            com.pb.spectrum.api.datetime.Date startDate = new com.pb.spectrum.api.datetime.Date(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            com.pb.spectrum.api.datetime.Date endDate = new com.pb.spectrum.api.datetime.Date(then.get(Calendar.YEAR), then.get(Calendar.MONTH) + 1, then.get(Calendar.DAY_OF_MONTH));
            daysToExpire = startDate.daysBetween(endDate);
            // A past or current expiry is clamped to 0, so the only negative result is the -1
            // marker.
            if (daysToExpire <= 0) {
                daysToExpire = 0;
            }
        }
        for (ExpirationInfo info : infos) {
            int infoDaysToExpire = info.getDaysToExpire();
            // Keeps the smallest value: own 10 with children reporting 3 and 7 gives 3. A child
            // returning -1 also replaces a positive count, since -1 is smaller.
            if (daysToExpire == -1 || (infoDaysToExpire < daysToExpire)) {
                daysToExpire = infoDaysToExpire;
            }
        }
        return daysToExpire;
    }

    public int getWarningPeriod() {
        return warningPeriod;
    }

    public void setWarningPeriod(int warningPeriod) {
        this.warningPeriod = warningPeriod;
    }

    public void setExpirationFatal(boolean expirationFatal) {
        this.expirationFatal = expirationFatal;
    }

    public ExpirationInfo removeOkay() {
        ExpirationInfo result = null;
        // Returns null when this subtree is OKAY; otherwise it copies name, date and period,
        // leaving expirationFatal at its default true, and adds only the children that are
        // themselves non-OKAY.
        if (check() != Expirable.STATUS.OKAY) {
            result = new ExpirationInfo(name, date, warningPeriod);
            for (ExpirationInfo info : infos) {
                ExpirationInfo newInfo = info.removeOkay();
                if (newInfo != null) {
                    result.add(newInfo);
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExpirationInfo that = (ExpirationInfo) o;
        // Equality covers the child set too, so two nodes are equal only when their whole trees
        // match.
        return warningPeriod == that.warningPeriod &&
                expirationFatal == that.expirationFatal &&
                Objects.equals(date, that.date) &&
                Objects.equals(name, that.name) &&
                Objects.equals(infos, that.infos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, name, warningPeriod, expirationFatal, infos);
    }

    @Override
    public String toString() {
        return "ExpirationInfo{" +
                "date=" + date +
                ", name='" + name + '\'' +
                ", warningPeriod=" + warningPeriod +
                ", expirationFatal=" + expirationFatal +
                ", infos=" + infos +
                '}';
    }
}
