/*
 * Mutable, serialisable record of one graph job: its id, target graph, kind, status, times,
 * collected messages and any exception text. Fields are public and assigned directly. A new
 * instance starts PENDING with jobName BETWEENNESS. getActionName maps a job kind to the same
 * action text GraphAuditField defines, independent of this instance's fields.
 */
package com.pb.spectrum.hub.graph.job;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * This class provide job status with messages
 */
@XmlType(name = "GraphJobStatus" )
public class GraphJobStatus implements Serializable {
    /**
     * LinkedHashMap keeps insertion order, so toString lists messages as they were added. The
     * reference is final, but the map's contents can change.
     */
    public final Map<String, Object> messages = new LinkedHashMap<>();

    public String jobId = null;
    public Status status = Status.PENDING;
    /**
     * Default until assigned; a job of any other kind must overwrite it.
     */
    public JobName jobName = JobName.BETWEENNESS;
    public String graphName = null;
    /**
     * No default, so it stays null until set, like stopTime.
     */
    public Date startTime;
    public Date stopTime = null;
    /**
     * Held as text; toString includes it only when it is non-null.
     */
    public String exception;

    @Override
    public String toString() {
        // Example: RUNNING with one message p=1 and no exception gives Status=RUNNING
        // Messages={p=1}.
        return "Status=" + status +
            " Messages=" + messages.toString() +
            (exception == null ? "" : " Exception=" + exception);
    }
    /**
     * Nothing in this class enforces the order in which these states follow each other.
     */
    public enum Status {
        PENDING,
        RUNNING,
        FAILED,
        COMPLETED
    }

    public enum JobName {
        BETWEENNESS,
        CLOSENESS,
        DEGREE,
        EIGENVECTOR,
        DELETE_ENTITY_PROPERTY,
        DELETE_RELATIONSHIP_PROPERTY,
        DELETE_ENTITY_TYPE,
        DELETE_RELATIONSHIP_TYPE,
        MODIFY_ENTITY_PROPERTY_INDEX,
        RENAME_ENTITY_PROPERTY,
        RENAME_RELATIONSHIP_PROPERTY,
        RENAME_ENTITY_TYPE,
        RENAME_RELATIONSHIP_TYPE,
        /**
         * REBUILD_INDEXES has no case in getActionName, so it maps to Unknown Operation.
         */
        REBUILD_INDEXES,
        BACKUP_MODEL,
        RESTORE_MODEL
    }

    /**
     * Switches on the argument, not on this.jobName. A null argument throws NullPointerException
     * from the enum switch.
     */
    public String getActionName(JobName jobName) {
        String actionName = null;
        switch (jobName) {
            case DELETE_ENTITY_PROPERTY:
                actionName = "DeleteEntityProperty";
                break;
            case DELETE_ENTITY_TYPE:
                actionName = "DeleteEntity";
                break;
            case RENAME_ENTITY_TYPE:
                actionName = "RenameEntity";
                break;
            case RENAME_ENTITY_PROPERTY:
                actionName = "RenameEntityProperty";
                break;
            case MODIFY_ENTITY_PROPERTY_INDEX:
                // An index modification is reported with the rename-index action text.
                actionName = "RenameEntityPropertyIndex";
                break;
            case DELETE_RELATIONSHIP_TYPE:
                actionName = "DeleteRelationship";
                break;
            case DELETE_RELATIONSHIP_PROPERTY:
                actionName = "DeleteRelationshipProperty";
                break;
            case RENAME_RELATIONSHIP_TYPE:
                actionName = "RenameRelationship";
                break;
            case RENAME_RELATIONSHIP_PROPERTY:
                actionName = "RenameRelationshipProperty";
                break;
            case BETWEENNESS:
                actionName = "Betweenness";
                break;
            case EIGENVECTOR:
                // EIGENVECTOR is reported as Influence.
                actionName = "Influence";
                break;
            case CLOSENESS:
                actionName = "Closeness";
                break;
            case DEGREE:
                actionName = "Degree";
                break;
            case BACKUP_MODEL:
                actionName = "Backup";
                break;
            case RESTORE_MODEL:
                actionName = "Restore";
                break;
            default:
                actionName = "Unknown Operation";
        }
        return actionName;
    }
}
