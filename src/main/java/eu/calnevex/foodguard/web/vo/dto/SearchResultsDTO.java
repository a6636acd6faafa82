/*
 * Groups the result of one search into four separate lists: matching products in minimal form,
 * companies, packages and approvals. Each list is stored and returned as the same reference,
 * without copying. A list stays null until its setter is called, so callers must allow for a
 * missing list as well as an empty one.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResultsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MinimalProductDTO> matchingProducts;
    private List<CompanyDTO> matchingCompanies;
    private List<PackageDTO> matchingPackages;
    private List<ApprovalDTO> matchingApprovals;


    public List<MinimalProductDTO> getMatchingProducts() {
        return matchingProducts;
    }

    public void setMatchingProducts(List<MinimalProductDTO> matchingProducts) {
        this.matchingProducts = matchingProducts;
    }

    public List<CompanyDTO> getMatchingCompanies() {
        return matchingCompanies;
    }

    public void setMatchingCompanies(List<CompanyDTO> matchingCompanies) {
        this.matchingCompanies = matchingCompanies;
    }

    public List<PackageDTO> getMatchingPackages() {
        return matchingPackages;
    }

    public void setMatchingPackages(List<PackageDTO> matchingPackages) {
        this.matchingPackages = matchingPackages;
    }

    public List<ApprovalDTO> getMatchingApprovals() {
        return matchingApprovals;
    }

    public void setMatchingApprovals(List<ApprovalDTO> matchingApprovals) {
        this.matchingApprovals = matchingApprovals;
    }
}
