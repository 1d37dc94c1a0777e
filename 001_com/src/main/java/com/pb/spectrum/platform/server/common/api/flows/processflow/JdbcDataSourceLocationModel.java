/*
 * Describes a data source location that is read through a named database connection: the
 * connection, an entity in it, a numeric entity kind and a filter clause, on top of the id kept by
 * the parent location class. The id goes to the parent constructor, and equals, hashCode and
 * toString each use the parent version as well, so the id counts in all three.
 */
package com.pb.spectrum.platform.server.common.api.flows.processflow;

import java.util.Objects;

public class JdbcDataSourceLocationModel extends DataSourceInterfaceLocationModel {

    private String connectionName;
    private String databaseEntity;
    /**
     * Held as a plain int with no range check here; the no-arg constructor leaves it at 0.
     */
    private int databaseEntityType;
    /**
     * Kept as text only; nothing in this class checks or parses it.
     */
    private String whereClause;

    public JdbcDataSourceLocationModel() {
    }

    public JdbcDataSourceLocationModel(String id, String connectionName, String databaseEntity, int databaseEntityType,
                                       String whereClause) {
        super(id);
        this.connectionName = connectionName;
        this.databaseEntity = databaseEntity;
        this.databaseEntityType = databaseEntityType;
        this.whereClause = whereClause;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getDatabaseEntity() {
        return databaseEntity;
    }

    public void setDatabaseEntity(String databaseEntity) {
        this.databaseEntity = databaseEntity;
    }

    public int getDatabaseEntityType() {
        return databaseEntityType;
    }

    public void setDatabaseEntityType(int databaseEntityType) {
        this.databaseEntityType = databaseEntityType;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The exact-class check above runs first, so super.equals only sees another
        // JdbcDataSourceLocationModel; once it passes, the int is compared before the strings.
        if (!super.equals(o)) {
            return false;
        }
        JdbcDataSourceLocationModel that = (JdbcDataSourceLocationModel) o;
        return databaseEntityType == that.databaseEntityType
            && Objects.equals(connectionName, that.connectionName)
            && Objects.equals(databaseEntity, that.databaseEntity)
            && Objects.equals(whereClause, that.whereClause);
    }

    @Override
    public int hashCode() {

        // super.hashCode() is folded in as the first element, so the parent fields affect the hash
        // just as super.equals makes them affect equality.
        return Objects.hash(super.hashCode(), connectionName, databaseEntity, databaseEntityType, whereClause);
    }

    @Override
    public String toString() {
        // This class's fields come first, then the parent's toString after a closing brace and a
        // space.
        return "JdbcDataSourceLocationModel{"
            + "connectionName='"
            + connectionName
            + '\''
            + ", databaseEntity='"
            + databaseEntity
            + '\''
            + ", databaseEntityType="
            + databaseEntityType
            + ", whereClause='"
            + whereClause
            + '\''
            + "} "
            + super.toString();
    }
}
