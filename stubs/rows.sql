-- Rows of a local run, loaded after src/main/resources/schema.sql; the tests load them too.
-- The BI_WEB_SSO parameters point the portal and relogin addresses at stubs/PortalStub.java.
REPLACE INTO sys_param VALUES ('BI_WEB_SSO', 'SSO_HTTP_URI', 'http://127.0.0.1:18081/outer/ssoAuth'),
	('BI_WEB_SSO', 'SSO_HTTP_URI_INNER', 'http://127.0.0.1:18081/inner/ssoAuth'),
	('BI_WEB_SSO', 'SSO_RELOGIN_URL', 'http://127.0.0.1:18081/relogin');
REPLACE INTO sys_company VALUES ('C01', 'BI Company', 'F1', 'green');
-- Rights of jobs A, B and C: for users without a company (proxy logins) and for company flag F1.
DELETE FROM sys_job_right;
INSERT INTO sys_job_right VALUES ('A', NULL, 'F01', 'view', '1'), ('B', NULL, 'F01', 'view', '1'), ('B', NULL, 'F02', 'edit', '1'),
	('C', NULL, 'F01', 'view', '1'), ('B', 'F1', 'F01', 'view', '1'), ('B', 'F1', 'F01', 'edit', '0'),
	('C', 'F1', 'F02', 'view', '1'), ('B', 'F2', 'F09', 'view', '1');
-- Token users: u1 (outer portal, jobs B and C), u2 (inner portal, job C), u3 (outer portal, no jobs).
REPLACE INTO sys_user VALUES ('u1', 'User One', '13800000001', 'u1@example.com', 'C01'),
	('u2', 'User Two', '13800000002', 'u2@example.com', 'C01'), ('u3', 'User Three', '13800000003', 'u3@example.com', 'C01');
DELETE FROM sys_user_job WHERE user_id IN ('u1', 'u2', 'u3');
INSERT INTO sys_user_job VALUES ('u1', 'B'), ('u1', 'C'), ('u2', 'C');
