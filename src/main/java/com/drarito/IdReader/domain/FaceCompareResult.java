package com.drarito.IdReader.domain;

/**
 * Answer of the face-compare server: code 1 when the liveness check passed, data the comparison
 * (similarity and the baseline it has to reach, both in percent; error "SUCCESS" when the compare
 * ran; the stored avatar, photo and thumbnail).
 */
public class FaceCompareResult {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private Float similarity;
        private Integer baseline;
        private String error;
        private String avatar;
        private String photo;
        private String thumnate;

        public Float getSimilarity() {
            return similarity;
        }

        public void setSimilarity(Float similarity) {
            this.similarity = similarity;
        }

        public Integer getBaseline() {
            return baseline;
        }

        public void setBaseline(Integer baseline) {
            this.baseline = baseline;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getThumnate() {
            return thumnate;
        }

        public void setThumnate(String thumnate) {
            this.thumnate = thumnate;
        }
    }
}
