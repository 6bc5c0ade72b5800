<p>${name}，您好：共${items?size}项<#list items as i> ${i}</#list></p>
