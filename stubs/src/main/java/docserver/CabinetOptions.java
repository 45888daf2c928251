/*
 * Part of the document server stand-in: the cabinet's global indexes and services (from the seed).
 */
package docserver;

public class CabinetOptions {

    /**
     * the global index fields of the flag Arg3 asks for (all when it is empty), by IndexId, after
     * StartIndex, at most NoOfRecordsToFetch of them
     */
    public static String getGetGlobalIndexListXml(Req r) {
        r.user();
        int after = r.num("StartIndex", 0);
        int count = r.num("NoOfRecordsToFetch", Integer.MAX_VALUE);
        StringBuilder sb = new StringBuilder();
        int total = 0;
        int fetched = 0;
        for (Item field : r.cabinet.globalIndexes.values()) {
            if (r.get("Arg3").isEmpty() || field.get("IndexFlag").equalsIgnoreCase(r.get("Arg3"))) {
                total++;
                if (field.num("IndexId") > after && fetched < count) {
                    sb.append(field.xml("Field"));
                    fetched++;
                }
            }
        }
        return "<TotalNoOfRecords>" + total + "</TotalNoOfRecords><NoOfRecordsFetched>" + fetched
                + "</NoOfRecordsFetched><GlobalIndexes>" + sb + "</GlobalIndexes>";
    }

    /** the services of the service framework, by ServiceId, at most NoOfRecordsToFetch of them */
    public static String getServiceList(Req r) {
        r.user();
        int count = r.num("NoOfRecordsToFetch", Integer.MAX_VALUE);
        StringBuilder sb = new StringBuilder();
        int fetched = 0;
        for (Item service : r.cabinet.services.values()) {
            if (fetched < count) {
                sb.append(service.xml("ServiceInfo"));
                fetched++;
            }
        }
        return "<TotalNoOfRecords>" + r.cabinet.services.size() + "</TotalNoOfRecords><NoOfRecordsFetched>" + fetched
                + "</NoOfRecordsFetched><Services>" + sb + "</Services>";
    }
}
