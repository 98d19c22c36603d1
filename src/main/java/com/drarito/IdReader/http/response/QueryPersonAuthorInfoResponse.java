/*
 * Holds a parsed query reply as plain objects shaped for Gson, whose @SerializedName annotation it
 * uses. The top level has a result code, a count, two time strings and a list of per-record
 * DataBean objects. Each record repeats its scalar fields inside a nested OpenkeysBean, which also
 * carries three lists of entries that all have the same shape. Every method shown is a plain
 * getter or setter: setters assign without checks, and getters return the stored reference. Under
 * Gson's default naming each field's Java name is its JSON key unless an annotation overrides it.
 */
package com.drarito.IdReader.http.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top level of the reply. Gson also fills any fields inherited from BaseResponse. A key missing
 * from the JSON leaves an int at 0 and a String or List at null.
 */
public class QueryPersonAuthorInfoResponse extends BaseResponse {

    /**
     * Stored as sent and not interpreted here. An absent key also yields 0, so a missing value
     * cannot be told apart from a real 0.
     */
    private int result;
    /**
     * Nothing ties this to the size of data, so a reply with totalcount 5 and three records keeps
     * both values as given.
     */
    private int totalcount;
    /**
     * Kept as raw text and never parsed to a date here, so its format is whatever the server
     * sends.
     */
    private String servertime;
    private String updatetime;
    /**
     * Records in the order they appear in the JSON array, or null when the key is absent. The
     * fully qualified java.util.List is the same type as the imported List.
     */
    private java.util.List<DataBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public java.util.List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getData.
     */
    public void setData(java.util.List<DataBean> data) {
        this.data = data;
    }




    /**
     * One record in data. Its scalar fields share names with those in OpenkeysBean, but Gson fills
     * the two sets from separate JSON objects, so their values need not match.
     */
    public static class DataBean {

        /**
         * Like the other time fields here except synctime, this is kept as a String with no
         * parsing or validation.
         */
        private String authenticationtime;
        private int alertid;
        private String updatetime;
        private String lockno;
        private String mobile;
        /**
         * Nested object holding the entry lists. It is null when the record has no openkeys key.
         */
        private OpenkeysBean openkeys;
        private int status;
        private int userid;
        /**
         * Unlike the other time fields this is an int, so a non-numeric JSON value here makes Gson
         * fail the parse of the whole reply.
         */
        private int synctime;
        private int usertype;
        private int syncstatus;
        private String useendtime;
        private int frequencymode;
        private String idcode;
        private String real_name;
        private String pno;
        private int frequency;
        /**
         * The fields isfingerprintcode, isiccode and ispincode are ints rather than booleans, so a
         * JSON true or false in these keys would not bind.
         */
        private int isfingerprintcode;
        private String fingerprintcode;
        private String nextverifytime;
        private String pincode;
        private int isiccode;
        private int ispincode;
        private String iccode;
        private String usestarttime;

        public String getUsestarttime() {
            return usestarttime;
        }

        public void setUsestarttime(String usestarttime) {
            this.usestarttime = usestarttime;
        }

        public int getIspincode() {
            return ispincode;
        }

        public void setIspincode(int ispincode) {
            this.ispincode = ispincode;
        }

        public String getIccode() {
            return iccode;
        }

        public void setIccode(String iccode) {
            this.iccode = iccode;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public int getIsfingerprintcode() {
            return isfingerprintcode;
        }

        public void setIsfingerprintcode(int isfingerprintcode) {
            this.isfingerprintcode = isfingerprintcode;
        }

        public String getIdcode() {
            return idcode;
        }

        public void setIdcode(String idcode) {
            this.idcode = idcode;
        }

        public String getFingerprintcode() {
            return fingerprintcode;
        }

        public void setFingerprintcode(String fingerprintcode) {
            this.fingerprintcode = fingerprintcode;
        }

        public String getNextverifytime() {
            return nextverifytime;
        }

        public void setNextverifytime(String nextverifytime) {
            this.nextverifytime = nextverifytime;
        }

        public String getPincode() {
            return pincode;
        }

        public void setPincode(String pincode) {
            this.pincode = pincode;
        }

        public int getSyncstatus() {
            return syncstatus;
        }

        public void setSyncstatus(int syncstatus) {
            this.syncstatus = syncstatus;
        }

        public String getUseendtime() {
            return useendtime;
        }

        public void setUseendtime(String useendtime) {
            this.useendtime = useendtime;
        }

        public int getIsiccode() {
            return isiccode;
        }

        public void setIsiccode(int isiccode) {
            this.isiccode = isiccode;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getUsertype() {
            return usertype;
        }

        public void setUsertype(int usertype) {
            this.usertype = usertype;
        }

        public String getPno() {
            return pno;
        }

        public void setPno(String pno) {
            this.pno = pno;
        }

        public int getFrequencymode() {
            return frequencymode;
        }

        public void setFrequencymode(int frequencymode) {
            this.frequencymode = frequencymode;
        }

        public OpenkeysBean getOpenkeys() {
            return openkeys;
        }

        public void setOpenkeys(OpenkeysBean openkeys) {
            this.openkeys = openkeys;
        }

        public String getLockno() {
            return lockno;
        }

        public void setLockno(String lockno) {
            this.lockno = lockno;
        }

        public int getAlertid() {
            return alertid;
        }

        public void setAlertid(int alertid) {
            this.alertid = alertid;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getAuthenticationtime() {
            return authenticationtime;
        }

        public void setAuthenticationtime(String authenticationtime) {
            this.authenticationtime = authenticationtime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSynctime() {
            return synctime;
        }

        public void setSynctime(int synctime) {
            this.synctime = synctime;
        }



        /**
         * Same scalar fields as DataBean plus three entry lists. A field added to one class is not
         * mirrored in the other, so both must be edited to keep them alike.
         */
        public static class OpenkeysBean {

            /**
             * Each list is null when its key is missing and empty when the JSON array is empty, so
             * callers reading entries must handle both cases.
             */
            private List<PasswordBean> password;
            private List<FingerprintBean> fingerprint;
            private List<IdcardBean> idcard;
            private String authenticationtime;
            private int frequency;
            private String useendtime;
            private String nextverifytime;
            private String lockno;
            private int isfingerprintcode;
            private int isiccode;
            private int ispincode;
            private int frequencymode;
            private String idcode;
            private String usestarttime;
            private String iccode;
            private String mobile;
            private String updatetime;
            private int userid;
            private String pno;
            private String pincode;
            private int usertype;
            private int alertid;
            private int syncstatus;
            private int status;
            /**
             * Also an int here, with the same parse failure on non-numeric input as DataBean's
             * synctime.
             */
            private int synctime;
            private String fingerprintcode;
            /**
             * Bound to the key real_name by its field name, as in DataBean.
             */
            private String real_name;

            public int getSynctime() {
                return synctime;
            }

            public void setSynctime(int synctime) {
                this.synctime = synctime;
            }

            public String getFingerprintcode() {
                return fingerprintcode;
            }

            public void setFingerprintcode(String fingerprintcode) {
                this.fingerprintcode = fingerprintcode;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getAuthenticationtime() {
                return authenticationtime;
            }

            public void setAuthenticationtime(String authenticationtime) {
                this.authenticationtime = authenticationtime;
            }

            public int getFrequency() {
                return frequency;
            }

            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }

            public String getUseendtime() {
                return useendtime;
            }

            public void setUseendtime(String useendtime) {
                this.useendtime = useendtime;
            }

            public String getNextverifytime() {
                return nextverifytime;
            }

            public void setNextverifytime(String nextverifytime) {
                this.nextverifytime = nextverifytime;
            }

            public String getLockno() {
                return lockno;
            }

            public void setLockno(String lockno) {
                this.lockno = lockno;
            }

            public int getIsfingerprintcode() {
                return isfingerprintcode;
            }

            public void setIsfingerprintcode(int isfingerprintcode) {
                this.isfingerprintcode = isfingerprintcode;
            }

            public int getIsiccode() {
                return isiccode;
            }

            public void setIsiccode(int isiccode) {
                this.isiccode = isiccode;
            }

            public int getIspincode() {
                return ispincode;
            }

            public void setIspincode(int ispincode) {
                this.ispincode = ispincode;
            }

            public int getFrequencymode() {
                return frequencymode;
            }

            public void setFrequencymode(int frequencymode) {
                this.frequencymode = frequencymode;
            }

            public String getIdcode() {
                return idcode;
            }

            public void setIdcode(String idcode) {
                this.idcode = idcode;
            }

            public String getUsestarttime() {
                return usestarttime;
            }

            public void setUsestarttime(String usestarttime) {
                this.usestarttime = usestarttime;
            }

            public String getIccode() {
                return iccode;
            }

            public void setIccode(String iccode) {
                this.iccode = iccode;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public int getUserid() {
                return userid;
            }

            public void setUserid(int userid) {
                this.userid = userid;
            }

            public String getPno() {
                return pno;
            }

            public void setPno(String pno) {
                this.pno = pno;
            }

            public String getPincode() {
                return pincode;
            }

            public void setPincode(String pincode) {
                this.pincode = pincode;
            }

            public int getUsertype() {
                return usertype;
            }

            public void setUsertype(int usertype) {
                this.usertype = usertype;
            }

            public int getAlertid() {
                return alertid;
            }

            public void setAlertid(int alertid) {
                this.alertid = alertid;
            }

            public int getSyncstatus() {
                return syncstatus;
            }

            public void setSyncstatus(int syncstatus) {
                this.syncstatus = syncstatus;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Returns the stored list itself, so adding or removing entries through it changes
             * this bean.
             */
            public List<PasswordBean> getPassword() {
                return password;
            }

            public void setPassword(List<PasswordBean> password) {
                this.password = password;
            }

            public List<FingerprintBean> getFingerprint() {
                return fingerprint;
            }

            public void setFingerprint(List<FingerprintBean> fingerprint) {
                this.fingerprint = fingerprint;
            }

            public List<IdcardBean> getIdcard() {
                return idcard;
            }

            public void setIdcard(List<IdcardBean> idcard) {
                this.idcard = idcard;
            }





            /**
             * Entry shape repeated exactly by FingerprintBean and IdcardBean. Because the three
             * are separate types, a field added to one must be added to the others to keep the
             * three lists alike.
             */
            public static class PasswordBean {

                /**
                 * Binds the JSON key code to this field. The annotation decides the key, so the
                 * field can be renamed safely, but removing the annotation would make Gson look
                 * for codeX and leave the value null.
                 */
                @SerializedName("code")
                private String codeX;
                /**
                 * An int defaulting to 0 when absent. No values are checked or mapped here.
                 */
                private int codetype;
                private String reserved;
                private int userid;
                /**
                 * Read as sent. Nothing here sorts the list by this value, so list position and
                 * order can differ.
                 */
                private int order;

                public String getCodeX() {
                    return codeX;
                }

                public void setCodeX(String codeX) {
                    this.codeX = codeX;
                }

                public int getCodetype() {
                    return codetype;
                }

                public void setCodetype(int codetype) {
                    this.codetype = codetype;
                }

                public String getReserved() {
                    return reserved;
                }

                public void setReserved(String reserved) {
                    this.reserved = reserved;
                }

                public int getUserid() {
                    return userid;
                }

                public void setUserid(int userid) {
                    this.userid = userid;
                }

                public int getOrder() {
                    return order;
                }

                public void setOrder(int order) {
                    this.order = order;
                }
            }

            /**
             * Same five fields and the same code-to-codeX binding as PasswordBean. It is kept
             * separate so the fingerprint list has its own element type.
             */
            public static class FingerprintBean {
                /**
                 * Without this annotation the field would bind to a codeX key and stay null for
                 * replies that send code.
                 */
                @SerializedName("code")
                private String codeX;
                private int codetype;
                private String reserved;
                private int userid;
                private int order;

                public String getCodeX() {
                    return codeX;
                }

                public void setCodeX(String codeX) {
                    this.codeX = codeX;
                }

                public int getCodetype() {
                    return codetype;
                }

                public void setCodetype(int codetype) {
                    this.codetype = codetype;
                }

                public String getReserved() {
                    return reserved;
                }

                public void setReserved(String reserved) {
                    this.reserved = reserved;
                }

                public int getUserid() {
                    return userid;
                }

                public void setUserid(int userid) {
                    this.userid = userid;
                }

                public int getOrder() {
                    return order;
                }

                public void setOrder(int order) {
                    this.order = order;
                }
            }

            /**
             * Third copy of the entry shape, used as the element type of the idcard list.
             */
            public static class IdcardBean {
                /**
                 * Same binding as the other two entry types: the JSON key code fills codeX.
                 */
                @SerializedName("code")
                private String codeX;
                private int codetype;
                private String reserved;
                /**
                 * Nothing checks this against the userid of the enclosing record, so the two
                 * values may differ.
                 */
                private int userid;
                private int order;

                public String getCodeX() {
                    return codeX;
                }

                public void setCodeX(String codeX) {
                    this.codeX = codeX;
                }

                public int getCodetype() {
                    return codetype;
                }

                public void setCodetype(int codetype) {
                    this.codetype = codetype;
                }

                public String getReserved() {
                    return reserved;
                }

                public void setReserved(String reserved) {
                    this.reserved = reserved;
                }

                public int getUserid() {
                    return userid;
                }

                public void setUserid(int userid) {
                    this.userid = userid;
                }

                public int getOrder() {
                    return order;
                }

                public void setOrder(int order) {
                    this.order = order;
                }
            }
        }
    }
}
