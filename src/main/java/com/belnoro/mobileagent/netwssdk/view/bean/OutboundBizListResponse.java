/*
 * Holds a nested, mutable data model with no behavior of its own: a top-level result carrying
 * code, content, a total count, an untyped rows value and a retObj. The retObj groups three
 * code-type records, and each record owns a list of code entries. Every method is a plain getter
 * or setter. Setters store the given reference without copying or checking it, and getters hand
 * back that same reference, so changing a list taken from a getter changes it inside the bean too.
 * No method here reads one field to set another, so keeping values such as total and any list size
 * consistent is left to callers.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

import java.util.List;

/**
 * Instances start with every reference field null and total at 0, because only the implicit
 * no-argument constructor exists. A caller reading a freshly created response must expect nulls at
 * each level before drilling into retObj.
 */
public class OutboundBizListResponse {

    /**
     * code is kept as a String and never interpreted here. Any success or failure test on it
     * belongs to the caller and must tolerate null when the field was never set.
     */
    private String code;
    /**
     * content is stored as a free String alongside code, and nothing here ties the two together or
     * requires either to be present.
     */
    private String content;
    /**
     * retObj is the only route to the three code-type records. When it is null, a chain such as
     * getRetObj().getRESULT_NO() throws NullPointerException, so check each level first.
     */
    private RetObjBean retObj;
    /**
     * rows is declared as Object, so it can hold whatever value was assigned, including a list, a
     * map or null. Casting it to the wrong type throws ClassCastException, so inspect it with
     * instanceof before use.
     */
    private Object rows;
    /**
     * total is a primitive int, so an unset total reads as 0 rather than null, and this field
     * alone cannot tell a real zero from a missing value.
     */
    private int total;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public RetObjBean getRetObj() {
        return retObj;
    }

    public void setRetObj(RetObjBean retObj) {
        this.retObj = retObj;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Any int is accepted, including negative values; nothing clamps or validates it.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public Object getRows() {
        return rows;
    }

    public void setRows(Object rows) {
        this.rows = rows;
    }


    /**
     * Groups three independent code-type records under upper-case field names. Each can be null on
     * its own, and nothing here requires any of them to be present or links one to another.
     */
    public static class RetObjBean {

        /**
         * RESULT_NO and BIZ_TYPE_ID use classes with the same field names and field types, yet
         * they are separate types. A value of one cannot be assigned to the other without copying
         * field by field.
         */
        private RESULTNOBean RESULT_NO;
        /**
         * BLACKLIST_BIZ_TYPE_ID differs from its two siblings: its codeTypeDesc is a String where
         * theirs is Object, and fields such as groupId, crtDate and updUserNo are Object where
         * theirs are String.
         */
        private BLACKLISTBIZTYPEIDBean BLACKLIST_BIZ_TYPE_ID;
        private BIZTYPEIDBean BIZ_TYPE_ID;

        /**
         * Accessor names repeat the field names verbatim, producing getRESULT_NO and setRESULT_NO.
         * Code elsewhere that refers to these exact names has to change together with any rename.
         */
        public RESULTNOBean getRESULT_NO() {
            return RESULT_NO;
        }

        public void setRESULT_NO(RESULTNOBean RESULT_NO) {
            this.RESULT_NO = RESULT_NO;
        }

        public BLACKLISTBIZTYPEIDBean getBLACKLIST_BIZ_TYPE_ID() {
            return BLACKLIST_BIZ_TYPE_ID;
        }

        public void setBLACKLIST_BIZ_TYPE_ID(BLACKLISTBIZTYPEIDBean BLACKLIST_BIZ_TYPE_ID) {
            this.BLACKLIST_BIZ_TYPE_ID = BLACKLIST_BIZ_TYPE_ID;
        }

        public BIZTYPEIDBean getBIZ_TYPE_ID() {
            return BIZ_TYPE_ID;
        }

        public void setBIZ_TYPE_ID(BIZTYPEIDBean BIZ_TYPE_ID) {
            this.BIZ_TYPE_ID = BIZ_TYPE_ID;
        }

        /**
         * This is a static nested class, so it can be created as new
         * OutboundBizListResponse.RetObjBean.RESULTNOBean() with no enclosing instance. It
         * describes one code type plus its entries in listParCodeDTO.
         */
        public static class RESULTNOBean {

            /**
             * This codeTypeNo belongs to the type record. Each entry in listParCodeDTO carries its
             * own codeTypeNo, and nothing here checks that the two match.
             */
            private String codeTypeNo;
            private String codeTypeName;
            /**
             * codeTypeDesc is Object here but String in BLACKLISTBIZTYPEIDBean, so code that
             * copies descriptions between the two must convert or cast.
             */
            private Object codeTypeDesc;
            private String groupId;
            /**
             * Creation and update dates are kept as Strings exactly as assigned. No format is
             * parsed or checked, so comparing two dates as text orders them correctly only if both
             * share one fixed-width format.
             */
            private String crtDate;
            private String crtUserNo;
            private Object crtUserName;
            private String updDate;
            private String updUserNo;
            private Object updUserName;
            /**
             * local, orgNo and orgName are untyped Object values with no behavior attached. Treat
             * them as possibly null and check their runtime type before casting.
             */
            private Object local;
            private Object orgNo;
            private Object orgName;
            /**
             * The list may be null or empty, or may contain duplicate or null entries. Nothing
             * here filters or sorts it, so the order a caller sees is the order of the list that
             * was assigned.
             */
            private List<ListParCodeDTOBean> listParCodeDTO;


            public String getCodeTypeNo() {
                return codeTypeNo;
            }

            public void setCodeTypeNo(String codeTypeNo) {
                this.codeTypeNo = codeTypeNo;
            }

            public String getCodeTypeName() {
                return codeTypeName;
            }

            public void setCodeTypeName(String codeTypeName) {
                this.codeTypeName = codeTypeName;
            }

            public Object getCodeTypeDesc() {
                return codeTypeDesc;
            }

            public void setCodeTypeDesc(Object codeTypeDesc) {
                this.codeTypeDesc = codeTypeDesc;
            }

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getCrtDate() {
                return crtDate;
            }

            public void setCrtDate(String crtDate) {
                this.crtDate = crtDate;
            }

            public String getCrtUserNo() {
                return crtUserNo;
            }

            public void setCrtUserNo(String crtUserNo) {
                this.crtUserNo = crtUserNo;
            }

            public Object getCrtUserName() {
                return crtUserName;
            }

            public void setCrtUserName(Object crtUserName) {
                this.crtUserName = crtUserName;
            }

            public String getUpdDate() {
                return updDate;
            }

            public void setUpdDate(String updDate) {
                this.updDate = updDate;
            }

            public String getUpdUserNo() {
                return updUserNo;
            }

            public void setUpdUserNo(String updUserNo) {
                this.updUserNo = updUserNo;
            }

            public Object getUpdUserName() {
                return updUserName;
            }

            public void setUpdUserName(Object updUserName) {
                this.updUserName = updUserName;
            }

            public Object getLocal() {
                return local;
            }

            public void setLocal(Object local) {
                this.local = local;
            }

            public Object getOrgNo() {
                return orgNo;
            }

            public void setOrgNo(Object orgNo) {
                this.orgNo = orgNo;
            }

            public Object getOrgName() {
                return orgName;
            }

            public void setOrgName(Object orgName) {
                this.orgName = orgName;
            }

            public List<ListParCodeDTOBean> getListParCodeDTO() {
                return listParCodeDTO;
            }

            /**
             * Replaces the whole list reference. The previous list object is no longer referenced
             * by this bean but is not cleared, so other holders of it still see its old contents.
             */
            public void setListParCodeDTO(List<ListParCodeDTOBean> listParCodeDTO) {
                this.listParCodeDTO = listParCodeDTO;
            }

            /**
             * One code entry. The same eighteen fields with the same types appear in
             * ListParCodeDTOBeanX and ListParCodeDTOBeanXX, but the three classes share no
             * supertype besides Object, so generic handling needs a conversion or separate code
             * per class.
             */
            public static class ListParCodeDTOBean {

                private String codeNo;
                private String codeTypeNo;
                /**
                 * langId is a plain String. The list can hold several entries for one codeKey that
                 * differ only by langId, and nothing here picks one, so selection by language is
                 * left to the caller.
                 */
                private String langId;
                /**
                 * codeKey and codeVal are independent Strings, and no uniqueness of codeKey is
                 * enforced across the list. Building a map keyed on it lets a later duplicate
                 * overwrite an earlier one: two entries with codeKey "A" leave only the second in
                 * a HashMap.
                 */
                private String codeKey;
                private String codeVal;
                private Object codeDesc;
                /**
                 * seq is a String, not a number, so sorting by it with String.compareTo puts "10"
                 * before "9". Parse it to an int first when numeric order is wanted;
                 * Integer.parseInt throws NumberFormatException for null or non-digit text.
                 */
                private String seq;
                /**
                 * parCodeNo is an untyped Object, so it may hold a String, a number or null
                 * depending on what was assigned. Compare it after converting to a common type
                 * rather than with ==.
                 */
                private Object parCodeNo;
                /**
                 * flgUsed is text rather than a boolean, so a usage check must compare strings and
                 * handle null. Nothing in these beans filters entries by it.
                 */
                private String flgUsed;
                private String crtDate;
                private String crtUserNo;
                private Object crtUserName;
                private String updDate;
                private String updUserNo;
                private Object updUserName;
                private Object local;
                private Object orgNo;
                private Object orgName;

                public String getCodeNo() {
                    return codeNo;
                }

                public void setCodeNo(String codeNo) {
                    this.codeNo = codeNo;
                }

                public String getCodeTypeNo() {
                    return codeTypeNo;
                }

                public void setCodeTypeNo(String codeTypeNo) {
                    this.codeTypeNo = codeTypeNo;
                }

                public String getLangId() {
                    return langId;
                }

                public void setLangId(String langId) {
                    this.langId = langId;
                }

                public String getCodeKey() {
                    return codeKey;
                }

                public void setCodeKey(String codeKey) {
                    this.codeKey = codeKey;
                }

                public String getCodeVal() {
                    return codeVal;
                }

                public void setCodeVal(String codeVal) {
                    this.codeVal = codeVal;
                }

                public Object getCodeDesc() {
                    return codeDesc;
                }

                public void setCodeDesc(Object codeDesc) {
                    this.codeDesc = codeDesc;
                }

                public String getSeq() {
                    return seq;
                }

                public void setSeq(String seq) {
                    this.seq = seq;
                }

                public Object getParCodeNo() {
                    return parCodeNo;
                }

                public void setParCodeNo(Object parCodeNo) {
                    this.parCodeNo = parCodeNo;
                }

                public String getFlgUsed() {
                    return flgUsed;
                }

                public void setFlgUsed(String flgUsed) {
                    this.flgUsed = flgUsed;
                }

                public String getCrtDate() {
                    return crtDate;
                }

                public void setCrtDate(String crtDate) {
                    this.crtDate = crtDate;
                }

                public String getCrtUserNo() {
                    return crtUserNo;
                }

                public void setCrtUserNo(String crtUserNo) {
                    this.crtUserNo = crtUserNo;
                }

                public Object getCrtUserName() {
                    return crtUserName;
                }

                public void setCrtUserName(Object crtUserName) {
                    this.crtUserName = crtUserName;
                }

                public String getUpdDate() {
                    return updDate;
                }

                public void setUpdDate(String updDate) {
                    this.updDate = updDate;
                }

                public String getUpdUserNo() {
                    return updUserNo;
                }

                public void setUpdUserNo(String updUserNo) {
                    this.updUserNo = updUserNo;
                }

                public Object getUpdUserName() {
                    return updUserName;
                }

                public void setUpdUserName(Object updUserName) {
                    this.updUserName = updUserName;
                }

                public Object getLocal() {
                    return local;
                }

                public void setLocal(Object local) {
                    this.local = local;
                }

                public Object getOrgNo() {
                    return orgNo;
                }

                public void setOrgNo(Object orgNo) {
                    this.orgNo = orgNo;
                }

                public Object getOrgName() {
                    return orgName;
                }

                public void setOrgName(Object orgName) {
                    this.orgName = orgName;
                }
            }
        }

        /**
         * Same shape as RESULTNOBean, holding ListParCodeDTOBeanX entries, but with looser field
         * types: only codeTypeNo, codeTypeName and codeTypeDesc are String, and every other scalar
         * field is Object.
         */
        public static class BLACKLISTBIZTYPEIDBean {

            private String codeTypeNo;
            private String codeTypeName;
            private String codeTypeDesc;
            private Object groupId;
            /**
             * crtDate and updDate are Object here, unlike the String dates in its siblings and in
             * its own entries. They cannot be passed where a String is expected without a check
             * and cast, or String.valueOf, which turns null into the text "null".
             */
            private Object crtDate;
            private Object crtUserNo;
            private Object crtUserName;
            private Object updDate;
            private Object updUserNo;
            private Object updUserName;
            private Object local;
            private Object orgNo;
            private Object orgName;
            /**
             * Holds ListParCodeDTOBeanX, a separate class from the entries of the other two
             * records. A List<ListParCodeDTOBean> cannot be stored here even though the element
             * fields match.
             */
            private List<ListParCodeDTOBeanX> listParCodeDTO;


            public String getCodeTypeNo() {
                return codeTypeNo;
            }

            public void setCodeTypeNo(String codeTypeNo) {
                this.codeTypeNo = codeTypeNo;
            }

            public String getCodeTypeName() {
                return codeTypeName;
            }

            public void setCodeTypeName(String codeTypeName) {
                this.codeTypeName = codeTypeName;
            }

            public String getCodeTypeDesc() {
                return codeTypeDesc;
            }

            public void setCodeTypeDesc(String codeTypeDesc) {
                this.codeTypeDesc = codeTypeDesc;
            }

            public Object getGroupId() {
                return groupId;
            }

            public void setGroupId(Object groupId) {
                this.groupId = groupId;
            }

            public Object getCrtDate() {
                return crtDate;
            }

            public void setCrtDate(Object crtDate) {
                this.crtDate = crtDate;
            }

            public Object getCrtUserNo() {
                return crtUserNo;
            }

            public void setCrtUserNo(Object crtUserNo) {
                this.crtUserNo = crtUserNo;
            }

            public Object getCrtUserName() {
                return crtUserName;
            }

            public void setCrtUserName(Object crtUserName) {
                this.crtUserName = crtUserName;
            }

            public Object getUpdDate() {
                return updDate;
            }

            public void setUpdDate(Object updDate) {
                this.updDate = updDate;
            }

            public Object getUpdUserNo() {
                return updUserNo;
            }

            public void setUpdUserNo(Object updUserNo) {
                this.updUserNo = updUserNo;
            }

            public Object getUpdUserName() {
                return updUserName;
            }

            public void setUpdUserName(Object updUserName) {
                this.updUserName = updUserName;
            }

            public Object getLocal() {
                return local;
            }

            public void setLocal(Object local) {
                this.local = local;
            }

            public Object getOrgNo() {
                return orgNo;
            }

            public void setOrgNo(Object orgNo) {
                this.orgNo = orgNo;
            }

            public Object getOrgName() {
                return orgName;
            }

            public void setOrgName(Object orgName) {
                this.orgName = orgName;
            }

            public List<ListParCodeDTOBeanX> getListParCodeDTO() {
                return listParCodeDTO;
            }

            public void setListParCodeDTO(List<ListParCodeDTOBeanX> listParCodeDTO) {
                this.listParCodeDTO = listParCodeDTO;
            }

            /**
             * Entry class for the blacklist record; its fields and types match ListParCodeDTOBean
             * one for one. A change to one entry class is not picked up by the other two and has
             * to be repeated by hand.
             */
            public static class ListParCodeDTOBeanX {

                private String codeNo;
                private String codeTypeNo;
                private String langId;
                private String codeKey;
                private String codeVal;
                private Object codeDesc;
                private String seq;
                private Object parCodeNo;
                private String flgUsed;
                /**
                 * Entry dates here are String even though the owning record's dates are Object, so
                 * code moving a date between entry and record must convert it.
                 */
                private String crtDate;
                private String crtUserNo;
                private Object crtUserName;
                private String updDate;
                private String updUserNo;
                private Object updUserName;
                private Object local;
                private Object orgNo;
                private Object orgName;

                public String getCodeNo() {
                    return codeNo;
                }

                public void setCodeNo(String codeNo) {
                    this.codeNo = codeNo;
                }

                public String getCodeTypeNo() {
                    return codeTypeNo;
                }

                public void setCodeTypeNo(String codeTypeNo) {
                    this.codeTypeNo = codeTypeNo;
                }

                public String getLangId() {
                    return langId;
                }

                public void setLangId(String langId) {
                    this.langId = langId;
                }

                public String getCodeKey() {
                    return codeKey;
                }

                public void setCodeKey(String codeKey) {
                    this.codeKey = codeKey;
                }

                public String getCodeVal() {
                    return codeVal;
                }

                public void setCodeVal(String codeVal) {
                    this.codeVal = codeVal;
                }

                public Object getCodeDesc() {
                    return codeDesc;
                }

                public void setCodeDesc(Object codeDesc) {
                    this.codeDesc = codeDesc;
                }

                public String getSeq() {
                    return seq;
                }

                public void setSeq(String seq) {
                    this.seq = seq;
                }

                public Object getParCodeNo() {
                    return parCodeNo;
                }

                public void setParCodeNo(Object parCodeNo) {
                    this.parCodeNo = parCodeNo;
                }

                public String getFlgUsed() {
                    return flgUsed;
                }

                public void setFlgUsed(String flgUsed) {
                    this.flgUsed = flgUsed;
                }

                public String getCrtDate() {
                    return crtDate;
                }

                public void setCrtDate(String crtDate) {
                    this.crtDate = crtDate;
                }

                public String getCrtUserNo() {
                    return crtUserNo;
                }

                public void setCrtUserNo(String crtUserNo) {
                    this.crtUserNo = crtUserNo;
                }

                public Object getCrtUserName() {
                    return crtUserName;
                }

                public void setCrtUserName(Object crtUserName) {
                    this.crtUserName = crtUserName;
                }

                public String getUpdDate() {
                    return updDate;
                }

                public void setUpdDate(String updDate) {
                    this.updDate = updDate;
                }

                public String getUpdUserNo() {
                    return updUserNo;
                }

                public void setUpdUserNo(String updUserNo) {
                    this.updUserNo = updUserNo;
                }

                public Object getUpdUserName() {
                    return updUserName;
                }

                public void setUpdUserName(Object updUserName) {
                    this.updUserName = updUserName;
                }

                public Object getLocal() {
                    return local;
                }

                public void setLocal(Object local) {
                    this.local = local;
                }

                public Object getOrgNo() {
                    return orgNo;
                }

                public void setOrgNo(Object orgNo) {
                    this.orgNo = orgNo;
                }

                public Object getOrgName() {
                    return orgName;
                }

                public void setOrgName(Object orgName) {
                    this.orgName = orgName;
                }
            }
        }

        /**
         * Field names and types match RESULTNOBean exactly, with ListParCodeDTOBeanXX as its entry
         * class. The two records are filled and read independently, and nothing here copies data
         * between them.
         */
        public static class BIZTYPEIDBean {

            private String codeTypeNo;
            private String codeTypeName;
            private Object codeTypeDesc;
            private String groupId;
            private String crtDate;
            private String crtUserNo;
            private Object crtUserName;
            private String updDate;
            private String updUserNo;
            private Object updUserName;
            private Object local;
            private Object orgNo;
            private Object orgName;
            /**
             * This list is typed with ListParCodeDTOBeanXX, so entries taken from RESULT_NO or
             * BLACKLIST_BIZ_TYPE_ID must be converted before they can be added.
             */
            private List<ListParCodeDTOBeanXX> listParCodeDTO;


            public String getCodeTypeNo() {
                return codeTypeNo;
            }

            public void setCodeTypeNo(String codeTypeNo) {
                this.codeTypeNo = codeTypeNo;
            }

            public String getCodeTypeName() {
                return codeTypeName;
            }

            public void setCodeTypeName(String codeTypeName) {
                this.codeTypeName = codeTypeName;
            }

            public Object getCodeTypeDesc() {
                return codeTypeDesc;
            }

            public void setCodeTypeDesc(Object codeTypeDesc) {
                this.codeTypeDesc = codeTypeDesc;
            }

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getCrtDate() {
                return crtDate;
            }

            public void setCrtDate(String crtDate) {
                this.crtDate = crtDate;
            }

            public String getCrtUserNo() {
                return crtUserNo;
            }

            public void setCrtUserNo(String crtUserNo) {
                this.crtUserNo = crtUserNo;
            }

            public Object getCrtUserName() {
                return crtUserName;
            }

            public void setCrtUserName(Object crtUserName) {
                this.crtUserName = crtUserName;
            }

            public String getUpdDate() {
                return updDate;
            }

            public void setUpdDate(String updDate) {
                this.updDate = updDate;
            }

            public String getUpdUserNo() {
                return updUserNo;
            }

            public void setUpdUserNo(String updUserNo) {
                this.updUserNo = updUserNo;
            }

            public Object getUpdUserName() {
                return updUserName;
            }

            public void setUpdUserName(Object updUserName) {
                this.updUserName = updUserName;
            }

            public Object getLocal() {
                return local;
            }

            public void setLocal(Object local) {
                this.local = local;
            }

            public Object getOrgNo() {
                return orgNo;
            }

            public void setOrgNo(Object orgNo) {
                this.orgNo = orgNo;
            }

            public Object getOrgName() {
                return orgName;
            }

            public void setOrgName(Object orgName) {
                this.orgName = orgName;
            }

            public List<ListParCodeDTOBeanXX> getListParCodeDTO() {
                return listParCodeDTO;
            }

            public void setListParCodeDTO(List<ListParCodeDTOBeanXX> listParCodeDTO) {
                this.listParCodeDTO = listParCodeDTO;
            }

            /**
             * Third copy of the entry class. Since nothing here overrides equals or hashCode, two
             * entries with identical field values are still unequal, and a HashSet of them keeps
             * both.
             */
            public static class ListParCodeDTOBeanXX {

                private String codeNo;
                private String codeTypeNo;
                private String langId;
                private String codeKey;
                private String codeVal;
                private Object codeDesc;
                private String seq;
                private Object parCodeNo;
                private String flgUsed;
                private String crtDate;
                private String crtUserNo;
                private Object crtUserName;
                private String updDate;
                private String updUserNo;
                private Object updUserName;
                private Object local;
                private Object orgNo;
                private Object orgName;

                public String getCodeNo() {
                    return codeNo;
                }

                public void setCodeNo(String codeNo) {
                    this.codeNo = codeNo;
                }

                public String getCodeTypeNo() {
                    return codeTypeNo;
                }

                public void setCodeTypeNo(String codeTypeNo) {
                    this.codeTypeNo = codeTypeNo;
                }

                public String getLangId() {
                    return langId;
                }

                public void setLangId(String langId) {
                    this.langId = langId;
                }

                public String getCodeKey() {
                    return codeKey;
                }

                public void setCodeKey(String codeKey) {
                    this.codeKey = codeKey;
                }

                public String getCodeVal() {
                    return codeVal;
                }

                public void setCodeVal(String codeVal) {
                    this.codeVal = codeVal;
                }

                public Object getCodeDesc() {
                    return codeDesc;
                }

                public void setCodeDesc(Object codeDesc) {
                    this.codeDesc = codeDesc;
                }

                public String getSeq() {
                    return seq;
                }

                public void setSeq(String seq) {
                    this.seq = seq;
                }

                public Object getParCodeNo() {
                    return parCodeNo;
                }

                public void setParCodeNo(Object parCodeNo) {
                    this.parCodeNo = parCodeNo;
                }

                public String getFlgUsed() {
                    return flgUsed;
                }

                public void setFlgUsed(String flgUsed) {
                    this.flgUsed = flgUsed;
                }

                public String getCrtDate() {
                    return crtDate;
                }

                public void setCrtDate(String crtDate) {
                    this.crtDate = crtDate;
                }

                public String getCrtUserNo() {
                    return crtUserNo;
                }

                public void setCrtUserNo(String crtUserNo) {
                    this.crtUserNo = crtUserNo;
                }

                public Object getCrtUserName() {
                    return crtUserName;
                }

                public void setCrtUserName(Object crtUserName) {
                    this.crtUserName = crtUserName;
                }

                public String getUpdDate() {
                    return updDate;
                }

                public void setUpdDate(String updDate) {
                    this.updDate = updDate;
                }

                public String getUpdUserNo() {
                    return updUserNo;
                }

                public void setUpdUserNo(String updUserNo) {
                    this.updUserNo = updUserNo;
                }

                public Object getUpdUserName() {
                    return updUserName;
                }

                public void setUpdUserName(Object updUserName) {
                    this.updUserName = updUserName;
                }

                public Object getLocal() {
                    return local;
                }

                public void setLocal(Object local) {
                    this.local = local;
                }

                public Object getOrgNo() {
                    return orgNo;
                }

                public void setOrgNo(Object orgNo) {
                    this.orgNo = orgNo;
                }

                public Object getOrgName() {
                    return orgName;
                }

                public void setOrgName(Object orgName) {
                    this.orgName = orgName;
                }
            }
        }
    }
}
