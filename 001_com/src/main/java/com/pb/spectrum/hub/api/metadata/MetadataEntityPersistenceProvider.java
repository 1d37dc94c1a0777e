/*
 * Declares the operations for storing, listing, searching and deleting persisted metadata entities
 * and the models, entities, attributes and links inside them. The annotation below registers it as
 * a remote manager for Configuration nodes, with point-to-point and synchronous (async = false)
 * messaging, so a caller on another node waits for each call to return. The two persist and two
 * upsertPersistentMetadataEntity overloads take either a name plus a MetadataEntity or a ready
 * PersistentMetadataEntity.
 */
package com.pb.spectrum.hub.api.metadata;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.hub.api.metadata.model.Attribute;
import com.pb.spectrum.hub.api.metadata.model.Entity;
import com.pb.spectrum.hub.api.metadata.model.Link;
import com.pb.spectrum.hub.api.metadata.model.MetadataEntity;
import com.pb.spectrum.hub.graph.metadata.PersistentMetadataEntitySummary;
import com.pb.spectrum.hub.graph.metadata.model.PersistentMetadataEntity;

import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@RemoteManager(contextName = "DataHubConfiguration", beanName = "NA.metadataEntityPersistenceManager", nodeType = { NodeFilter.Configuration }, destinationType = MessageType.PointToPoint, async = false)
public interface MetadataEntityPersistenceProvider {

    void persist(String auth, MetadataEntity metadataEntity);

    void remove(String auth);

    void createPersistentMetadataEntity(PersistentMetadataEntity persistentMetadataEntity);

    List<String> listPersistentMetadataEntityNames();

    Collection<PersistentMetadataEntitySummary> listPersistentMetadataEntitySummary();

    List<PersistentMetadataEntity> listPersistentMetadataEntities();

    List<PersistentMetadataEntity> searchForModels(String modelName);

    List<Entity> searchForEntities(String entityName);

    String getModelNameFromLinkedLogicalModel(String linkedModel);

    List<Attribute> searchForAttributes(String attributeName);

    List<Link> searchForLinks(String linkName);

    PersistentMetadataEntity getMetadataEntity(String name);

    PersistentMetadataEntity getPersistentMetadataEntity(String name);

    boolean isMetadataEntityExists(String name);

    // Unlike the upserts below, this method declares no transaction annotation. It takes both the
    // new entity and the one already stored.
    void updatePersistentMetadataEntityNonTransactional(PersistentMetadataEntity persistentMetadataEntity, PersistentMetadataEntity existingPersistentMetadataEntity);

    // With rollbackFor = Exception.class, Spring rolls the transaction back on checked exceptions
    // as well, not only on runtime exceptions and errors.
    @Transactional(rollbackFor = Exception.class)
    void upsertPersistentMetadataEntity(String persistentMetadataName, MetadataEntity metadata);

    @Transactional(rollbackFor = Exception.class)
    void upsertPersistentMetadataEntity(PersistentMetadataEntity persistentMetadataEntity);

    <T> List<T> findRelatedItems(String relatedEntityName, String relationName, Class<T> clazz);

    PersistentMetadataEntity getByGraphName(String name);

    // This is the only method here that declares a checked exception, so callers must handle
    // Exception.
    String getGraphMetadataEntityAsString(String graphEntityName) throws Exception;

    void deletePersistentMetadataEntity(String name);

    // A plain @Transactional uses Spring's default rollback rule: only runtime exceptions and
    // errors undo the work, unlike the two upserts.
    @Transactional
    void persist(String metadataName, MetadataEntity metadataEntity, String attributeName);
}
