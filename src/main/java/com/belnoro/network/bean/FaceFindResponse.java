package com.belnoro.network.bean;

import java.util.List;

/**
 * Face search result: the persons found, best first.
 */
public class FaceFindResponse {
    private List<Candidate> candidates;

    public List<Candidate> getCandidates() {
        return candidates;
    }

    public static class Candidate {
        private String personId;
        private float score;

        public String getPersonId() {
            return personId;
        }

    }
}
