/*
 * Static helpers used by the FSA controller around a request. validateRequestInput checks an
 * incoming entity's path, namespace, file name and security key before it is used. The async
 * helpers share the Context keys "POLL_INFO" and "RESPONSE_INFO". getPollingInformationEntity
 * reads the poll entity those keys carry, resolveAndProcessCriteriaBasedOnPollingInfo uses it to
 * choose between saved and freshly built criteria, and resetContext stores null under both keys.
 * addTenantInfoToParams copies the context's tenant identifier into the parameter map that the
 * bean transformers read.
 */
package com.wellato.fsa.controller;

import com.wellato.adapter.commons.objects.PollingInfo;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.criteria.IFilter;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.fsa.async.PollingInformationEntity;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.exception.FileStorageException;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.util.FSAUtils;
import com.wellato.mobilefabric.temenos.Logger;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class FSAEntityControllerUtil {

    private static final Logger LOGGER = Logger.getLogger(FSAEntityControllerUtil.class);

    /**
     * Three alternatives: text ending in "./", the two characters "..", or text starting with
     * "../".
     */
    private static final Pattern BACK_TRACK_PATTERN = Pattern.compile(".*\\.\\/|\\.\\.|\\.\\.\\/.*");

    /**
     * Inclusive limit: a 64-character key passes and a 65-character key is rejected.
     */
    private static final int MAX_SECURITY_KEY_LENGTH = 64;

    public static void validateRequestInput(final FileStorageEntity entity) throws FileStorageException {

        FSAUtils.validateEntityWithPattern(entity.getRelativePath(), BACK_TRACK_PATTERN, "Invalid input for relative path");

        FSAUtils.validateEntityWithPattern(entity.getFileNamespace(), FSAUtils.PATH_PATTERN,
                "A file namespace can't contain invalid characters");

        FSAUtils.validateEntityWithPattern(entity.getFileName(), FSAUtils.PATH_PATTERN, "A file name can't contain invalid characters");

        // isNotBlank is false for null, empty and whitespace-only keys, so those skip the length
        // check entirely.
        if (StringUtils.isNotBlank(entity.getSecurityKey()) && entity.getSecurityKey().length() > MAX_SECURITY_KEY_LENGTH) {
            throw new FileStorageException("Security key length must not exceed " + MAX_SECURITY_KEY_LENGTH + " characters");
        }
    }

    // Methods impacting async mode starts here
    public static PollingInformationEntity getPollingInformationEntity(final Context context) {

        // Poll info is nested: the context's "POLL_INFO" value is a PollingInfo, and that object
        // holds the PollingInformationEntity under the same key.
        PollingInfo pollInfo = (PollingInfo) context.get("POLL_INFO");

        // Returns null when the context has no poll info, which callers treat as "not polling".
        return pollInfo != null ? (PollingInformationEntity) pollInfo.get("POLL_INFO") : null;
    }

    public static Criteria resolveAndProcessCriteriaBasedOnPollingInfo(final AbstractFSAConnectionManager connectionManager,
            final Criteria criteria, final PollingInformationEntity pollingEntity) throws DataAdapterException {

        Criteria resolvedCriteria;

        // A present polling entity wins and the incoming criteria argument is ignored; the
        // criteria saved in the entity are reused as they stand.
        if (pollingEntity != null) {
            LOGGER.D().debugLog(Logger.T, "Polling initiated");
            resolvedCriteria = pollingEntity.getCriteria();
        } else {
            LOGGER.D().debugLog(Logger.T, "Polling Information not found. Moving to metadata read mode");
            Map<String, IFilter> filtersMap = FSAUtils.createFilterMapFromCriteria(criteria, connectionManager);
            // These two updates return nothing, so their effect reaches the result only through
            // filtersMap; they must run after the map is built and before it is turned back into
            // criteria.
            FSAUtils.updateSecurityKeyAndFileNamespace(filtersMap);
            FSAUtils.updateCommitStatusFilter(filtersMap);
            resolvedCriteria = FSAUtils.createCriteriaFromFilterMap(filtersMap);
        }

        return resolvedCriteria;

    }

    public static void resetContext(final Context context) {

        // Stores null under both keys that carry async state for this context.
        context.put("RESPONSE_INFO", null);
        context.put("POLL_INFO", null);
    }

    public static void addTenantInfoToParams(final Context context, final Map<String, Object> inputParams) {
        String tenantIdentifier = (String) context.get("TENANT_IDENTIFIER");
        LOGGER.D().debugLog(Logger.T, "Adding tenant identifier : {}", tenantIdentifier);
        // A missing tenant identifier is put into the map as null rather than skipped.
        inputParams.put("TENANT_IDENTIFIER", tenantIdentifier);
    }

    /**
     * Private so the class stays a holder of static helpers.
     */
    private FSAEntityControllerUtil() {

    }
}
