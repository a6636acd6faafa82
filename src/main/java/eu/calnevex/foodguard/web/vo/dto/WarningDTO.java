/*
 * Warning notice that adds text, a link, an affected product, packages, an approval, a company and
 * a thumbnail URL to the base warning fields, each held as a plain value with a getter and setter.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import javax.validation.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WarningDTO extends BaseWarningDTO {

    private static final long serialVersionUID = 2L;

    /**
     * warning and link must be non-null and non-empty when checked by Bean Validation; the
     * annotations take effect only when a validator runs.
     */
    @NotEmpty
    private String warning;
    @NotEmpty
    private String link;
    private MinimalProductDTO product;

    /**
     * The list reference is stored and returned as given, and it is null until set.
     */
    private List<PackageDTO> packages;

    private ApprovalDTO affectedApproval;

    private String thumbNailUrl;

    private CompanyDTO company;

    public List<PackageDTO> getPackages() {
        return packages;
    }

    public void setPackages(List<PackageDTO> packages) {
        this.packages = packages;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public MinimalProductDTO getProduct() {
        return product;
    }

    public void setProduct(MinimalProductDTO product) {
        this.product = product;
    }

    public ApprovalDTO getAffectedApproval() {
        return affectedApproval;
    }

    public void setAffectedApproval(ApprovalDTO affectedApproval) {
        this.affectedApproval = affectedApproval;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }

    public CompanyDTO getCompany() {
        return company;
    }

    public void setCompany(CompanyDTO company) {
        this.company = company;
    }
}
