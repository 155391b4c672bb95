/*
 * Dispatches Realm's per-model operations (schema description, column lookup, proxy construction,
 * copying, inserting, JSON import and detached copies) for seven model classes to static methods
 * on each model's matching proxy class. Every method first settles on a model class, either from
 * its Class argument or, for object arguments, by stepping from a proxy instance to its
 * superclass. It then walks an if/else chain of exact equals tests and calls the counterpart on
 * the one proxy that matches, and a class matching none of the seven branches ends in
 * getMissingProxyClassException. The collection inserts route on the first element alone and hand
 * the rest of the iterator to that proxy. The mediator's own shared state is just the unmodifiable
 * MODEL_CLASSES set, while newInstance fills and then clears the context object obtained from
 * BaseRealm.objectContext around each construction.
 */
package io.realm;

import agent.metaproperty.com.realm.realmObject.ChatModelRealm;
import agent.metaproperty.com.realm.realmObject.InfoModelRealm;
import agent.metaproperty.com.realm.realmObject.ListingModelRealm;
import agent.metaproperty.com.realm.realmObject.LocationModelRealm;
import agent.metaproperty.com.realm.realmObject.RoomModelRealm;
import agent.metaproperty.com.realm.realmObject.ShareContactModelRealm;
import agent.metaproperty.com.realm.realmObject.UserModelRealm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adding a model class means adding it to MODEL_CLASSES, to the schema map and to a branch in
 * every chain below, since each chain recognises only the classes it names and otherwise throws.
 */
@RealmModule
class ModuleChatMediator extends RealmProxyMediator {

    /**
     * Fixed set of the seven model classes, built once in the static block and returned as-is by
     * getModelClasses, so every caller sees the same instance.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // HashSet rounds the initial capacity of 7 up to 8 buckets, with a 0.75 load-factor
        // threshold of 6, so the seventh add causes one internal resize to 16; this affects sizing
        // only, not contents.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(7);
        modelClasses.add(UserModelRealm.class);
        modelClasses.add(InfoModelRealm.class);
        modelClasses.add(RoomModelRealm.class);
        modelClasses.add(ChatModelRealm.class);
        modelClasses.add(ListingModelRealm.class);
        modelClasses.add(ShareContactModelRealm.class);
        modelClasses.add(LocationModelRealm.class);
        // Wrapping as unmodifiable means callers of getModelClasses get an
        // UnsupportedOperationException on add or remove instead of altering the set shared by all
        // instances.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on each call that pairs every model class with the schema its proxy
     * expects; the keys are the same seven classes as MODEL_CLASSES, so both must be kept in step
     * when a model is added or removed.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(7);
        map.put(UserModelRealm.class, agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(InfoModelRealm.class, agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(RoomModelRealm.class, agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ChatModelRealm.class, agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ListingModelRealm.class, agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ShareContactModelRealm.class, agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(LocationModelRealm.class, agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    /**
     * Returns the column layout for one model class by passing schemaInfo unchanged to the
     * matching proxy's createColumnInfo; the mediator reads nothing from schemaInfo itself.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass from the base mediator runs before the chain; whatever gets past it and
        // matches none of the seven branches ends in the final throw.
        checkClass(clazz);

        if (clazz.equals(UserModelRealm.class)) {
            return agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InfoModelRealm.class)) {
            return agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RoomModelRealm.class)) {
            return agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChatModelRealm.class)) {
            return agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ListingModelRealm.class)) {
            return agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LocationModelRealm.class)) {
            return agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Each branch returns its class name as a string literal rather than from
     * clazz.getSimpleName(), so renaming a model class leaves the string here unchanged until this
     * branch is edited to match.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(UserModelRealm.class)) {
            return "UserModelRealm";
        } else if (clazz.equals(InfoModelRealm.class)) {
            return "InfoModelRealm";
        } else if (clazz.equals(RoomModelRealm.class)) {
            return "RoomModelRealm";
        } else if (clazz.equals(ChatModelRealm.class)) {
            return "ChatModelRealm";
        } else if (clazz.equals(ListingModelRealm.class)) {
            return "ListingModelRealm";
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return "ShareContactModelRealm";
        } else if (clazz.equals(LocationModelRealm.class)) {
            return "LocationModelRealm";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy of the requested model type bound to the given realm, row and column info.
     * acceptDefaultValue and excludeFields travel in the shared context rather than as constructor
     * arguments, because each proxy constructor here takes none.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and used for both set and clear, so the object that
        // was filled is the same one emptied.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is populated before checkClass and before any constructor runs. Because
            // baseRealm is cast to BaseRealm inside the try, a wrong type raises
            // ClassCastException here and the finally block still clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(UserModelRealm.class)) {
                // Example: clazz equal to UserModelRealm.class builds a UserModelRealm proxy with
                // no arguments, and clazz.cast returns it typed as E; the cast holds because the
                // proxy's superclass is the model class, as the other methods here rely on.
                return clazz.cast(new agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy());
            } else if (clazz.equals(InfoModelRealm.class)) {
                return clazz.cast(new agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy());
            } else if (clazz.equals(RoomModelRealm.class)) {
                return clazz.cast(new agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy());
            } else if (clazz.equals(ChatModelRealm.class)) {
                return clazz.cast(new agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy());
            } else if (clazz.equals(ListingModelRealm.class)) {
                return clazz.cast(new agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy());
            } else if (clazz.equals(ShareContactModelRealm.class)) {
                return clazz.cast(new agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy());
            } else if (clazz.equals(LocationModelRealm.class)) {
                return clazz.cast(new agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally releases the realm, row and column info from the context on
            // every exit path, including the throw for an unknown class, so no later construction
            // can pick up values left from this call.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy, so repeated calls return the
     * identical object.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Answers true unconditionally; the result does not depend on which classes are registered.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

    /**
     * Passes obj to the matching proxy's copyOrUpdate together with the column info that realm's
     * schema holds for its model class, and with update, cache and flags unchanged. No checkClass
     * call is made here, so an object of an unregistered class is caught only by the final else.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(UserModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.copyOrUpdate(realm, (agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.UserModelRealmColumnInfo) realm.getSchema().getColumnInfo(UserModelRealm.class), (UserModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(InfoModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.copyOrUpdate(realm, (agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.InfoModelRealmColumnInfo) realm.getSchema().getColumnInfo(InfoModelRealm.class), (InfoModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(RoomModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.copyOrUpdate(realm, (agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.RoomModelRealmColumnInfo) realm.getSchema().getColumnInfo(RoomModelRealm.class), (RoomModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(ChatModelRealm.class)) {
            // Example: a managed ChatModelRealm proxy has superclass ChatModelRealm, while an
            // unmanaged ChatModelRealm is its own class, so both reach this branch. It looks up
            // ChatModelRealm's column info in realm.getSchema() and casts it to the proxy's
            // ChatModelRealmColumnInfo type.
            return clazz.cast(agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.copyOrUpdate(realm, (agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.ChatModelRealmColumnInfo) realm.getSchema().getColumnInfo(ChatModelRealm.class), (ChatModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(ListingModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.copyOrUpdate(realm, (agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.ListingModelRealmColumnInfo) realm.getSchema().getColumnInfo(ListingModelRealm.class), (ListingModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.copyOrUpdate(realm, (agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.ShareContactModelRealmColumnInfo) realm.getSchema().getColumnInfo(ShareContactModelRealm.class), (ShareContactModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(LocationModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.copyOrUpdate(realm, (agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.LocationModelRealmColumnInfo) realm.getSchema().getColumnInfo(LocationModelRealm.class), (LocationModelRealm) obj, update, cache, flags));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object without returning a managed copy, routing by model class as copyOrUpdate
     * does. The cache is handed to the proxy untouched, so a caller inserting several objects can
     * pass the same map each time.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Because clazz is a raw Class, branch casts such as (UserModelRealm) object are checked
        // only at run time. They hold because each cast is reached only after clazz equals that
        // model class, either directly or as a proxy's superclass.
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(UserModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.insert(realm, (UserModelRealm) object, cache);
        } else if (clazz.equals(InfoModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.insert(realm, (InfoModelRealm) object, cache);
        } else if (clazz.equals(RoomModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.insert(realm, (RoomModelRealm) object, cache);
        } else if (clazz.equals(ChatModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.insert(realm, (ChatModelRealm) object, cache);
        } else if (clazz.equals(ListingModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.insert(realm, (ListingModelRealm) object, cache);
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.insert(realm, (ShareContactModelRealm) object, cache);
        } else if (clazz.equals(LocationModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.insert(realm, (LocationModelRealm) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection that must hold a single model class: only the first element's
     * class is examined, and every remaining element is handed to that same class's proxy. An
     * empty collection inserts nothing and throws nothing, since the body is skipped when the
     * iterator has no first element.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, presized to the collection's size, is shared by the first-element insert and
        // the bulk insert of the rest, so both steps see the same entries.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();
            // If the first element's class matches none of the seven branches, the throw happens
            // before this method has inserted anything.
            if (clazz.equals(UserModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.insert(realm, (UserModelRealm) object, cache);
            } else if (clazz.equals(InfoModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.insert(realm, (InfoModelRealm) object, cache);
            } else if (clazz.equals(RoomModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.insert(realm, (RoomModelRealm) object, cache);
            } else if (clazz.equals(ChatModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.insert(realm, (ChatModelRealm) object, cache);
            } else if (clazz.equals(ListingModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.insert(realm, (ListingModelRealm) object, cache);
            } else if (clazz.equals(ShareContactModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.insert(realm, (ShareContactModelRealm) object, cache);
            } else if (clazz.equals(LocationModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.insert(realm, (LocationModelRealm) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Example: a list of three RoomModelRealm objects sends the first to the single-object
            // insert above, leaving the iterator at the second. This check is then true, and the
            // RoomModelRealm proxy receives the iterator and consumes the remaining two. With a
            // one-element list the check is false and no bulk call is made.
            if (iterator.hasNext()) {
                if (clazz.equals(UserModelRealm.class)) {
                    // The iterator is passed as is, already past the first element; starting a
                    // fresh iterator here would insert the first object twice.
                    agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(InfoModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RoomModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ChatModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ListingModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ShareContactModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LocationModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Uses the same routing as the single-object insert but calls each proxy's insertOrUpdate,
     * again without checkClass and with the caller's cache passed straight through.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(UserModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.insertOrUpdate(realm, (UserModelRealm) object, cache);
        } else if (clazz.equals(InfoModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.insertOrUpdate(realm, (InfoModelRealm) object, cache);
        } else if (clazz.equals(RoomModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.insertOrUpdate(realm, (RoomModelRealm) object, cache);
        } else if (clazz.equals(ChatModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.insertOrUpdate(realm, (ChatModelRealm) object, cache);
        } else if (clazz.equals(ListingModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.insertOrUpdate(realm, (ListingModelRealm) object, cache);
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.insertOrUpdate(realm, (ShareContactModelRealm) object, cache);
        } else if (clazz.equals(LocationModelRealm.class)) {
            agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.insertOrUpdate(realm, (LocationModelRealm) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, following the same rules as the collection insert: the
     * first element decides the class for all, an empty collection does nothing, and one presized
     * cache is shared by both steps.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();
            if (clazz.equals(UserModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.insertOrUpdate(realm, (UserModelRealm) object, cache);
            } else if (clazz.equals(InfoModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.insertOrUpdate(realm, (InfoModelRealm) object, cache);
            } else if (clazz.equals(RoomModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.insertOrUpdate(realm, (RoomModelRealm) object, cache);
            } else if (clazz.equals(ChatModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.insertOrUpdate(realm, (ChatModelRealm) object, cache);
            } else if (clazz.equals(ListingModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.insertOrUpdate(realm, (ListingModelRealm) object, cache);
            } else if (clazz.equals(ShareContactModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.insertOrUpdate(realm, (ShareContactModelRealm) object, cache);
            } else if (clazz.equals(LocationModelRealm.class)) {
                agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.insertOrUpdate(realm, (LocationModelRealm) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The remaining elements go to the proxy's iterator-taking insertOrUpdate with the
            // iterator already advanced, so the first object is processed exactly once.
            if (iterator.hasNext()) {
                if (clazz.equals(UserModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(InfoModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RoomModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ChatModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ListingModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ShareContactModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LocationModelRealm.class)) {
                    agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates an object of clazz from a JSONObject by passing realm, json and update to
     * the matching proxy. A JSONException from the proxy propagates unchanged, and the result is
     * cast to E.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Here clazz comes straight from the caller, so there is no proxy-to-superclass step; a
        // proxy class passed as clazz equals none of the seven model classes.
        checkClass(clazz);

        if (clazz.equals(UserModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(InfoModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RoomModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChatModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ListingModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LocationModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds one object of clazz by handing the reader to the matching proxy; the mediator neither
     * advances nor closes the reader itself, and an IOException from reading propagates to the
     * caller.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(UserModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(InfoModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RoomModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ChatModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ListingModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LocationModelRealm.class)) {
            return clazz.cast(agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Produces a detached copy of a managed object through the matching proxy's
     * createDetachedCopy, passing maxDepth and the caller's cache through unchanged.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The superclass is taken without an instanceof test, so realmObject must be a proxy
        // instance, whose superclass is then the model class; for example, a UserModelRealm proxy
        // yields UserModelRealm.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(UserModelRealm.class)) {
            // Every branch starts the depth at 0, so maxDepth counts levels from this top-level
            // object, and the same cache map is used for the whole copy.
            return (E) clazz.cast(agent_metaproperty_com_realm_realmObject_UserModelRealmRealmProxy.createDetachedCopy((UserModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(InfoModelRealm.class)) {
            return (E) clazz.cast(agent_metaproperty_com_realm_realmObject_InfoModelRealmRealmProxy.createDetachedCopy((InfoModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RoomModelRealm.class)) {
            return (E) clazz.cast(agent_metaproperty_com_realm_realmObject_RoomModelRealmRealmProxy.createDetachedCopy((RoomModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChatModelRealm.class)) {
            return (E) clazz.cast(agent_metaproperty_com_realm_realmObject_ChatModelRealmRealmProxy.createDetachedCopy((ChatModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ListingModelRealm.class)) {
            return (E) clazz.cast(agent_metaproperty_com_realm_realmObject_ListingModelRealmRealmProxy.createDetachedCopy((ListingModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return (E) clazz.cast(agent_metaproperty_com_realm_realmObject_ShareContactModelRealmRealmProxy.createDetachedCopy((ShareContactModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LocationModelRealm.class)) {
            return (E) clazz.cast(agent_metaproperty_com_realm_realmObject_LocationModelRealmRealmProxy.createDetachedCopy((LocationModelRealm)realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }
}
